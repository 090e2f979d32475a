/*
 * Shows system notices in a paged pull-to-refresh list and opens a detail screen for a tapped
 * notice. Pages start at 0, and requesting page 0 clears the collected list. Each successful page
 * is appended to Tempdata, and a new adapter is set over it. Refresh and load-more wait two
 * seconds, then reset or advance the page counter, send the request and stop the list's loading
 * indicators before the response arrives. A non-"200" reply counts as no data when nothing is
 * loaded, otherwise as the last page.
 */
package com.garlaren.handkerchief.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.adapter.SystemMessageAdapter;
import com.garlaren.handkerchief.adapter.SystemMessageEntity;
import com.garlaren.handkerchief.ui.activity.add.MessageNoticeDetail;
import com.garlaren.handkerchief.ui.activity.add.MyBaseActivity;
import com.garlaren.handkerchief.utils.ToastUtils;
import com.garlaren.handkerchief.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends MyBaseActivity implements XListView.IXListViewListener {
    private Handler mHandler = new Handler();
    private XListView lv;
    private SystemMessageAdapter adapter;
    /**
     * Page counter shared by refresh and load-more; the getNetData parameter of the same name
     * shadows it.
     */
    private int pages=0;
    private List<SystemMessageEntity> datas = new ArrayList<>();
    /**
     * Tempdata collects every loaded page and backs both the adapter and item clicks; datas holds
     * only the latest page.
     */
    private List<SystemMessageEntity> Tempdata = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message, "系统通知");
        innitView();
        getNetData(0);
    }
    /*function: querySysNotices.do
    	功能：查询系统通知信息
    参数:
    pages  分页页数*/

    private void getNetData(int pages) {
        // Cleared when the request is sent, so a refresh drops old notices even before the reply
        // arrives.
        if (pages == 0) {
            Tempdata.clear();
        }
        String url = "http://www.shop.example/LblService/user/querySysNotices.do";
        RequestParams params = new RequestParams();
        // The page number is sent in its string form, for example "2".
        params.addBodyParameter("pages", String.valueOf(pages));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    if (json.getString("response").equals("200")) {
                        JSONArray mjson = (JSONArray) json.get("sysNotices");
                        datas = JSON.parseArray(mjson.toString(), SystemMessageEntity.class);
                        Tempdata.addAll(datas);
                        adapter = new SystemMessageAdapter(getApplicationContext(), Tempdata);
                        lv.setAdapter(adapter);
                    } else {
                        adapter = new SystemMessageAdapter(getApplicationContext(), Tempdata);
                        lv.setAdapter(adapter);
                        // For example, page 0 rejected with nothing loaded shows "没有数据！", while
                        // page 3 rejected after earlier pages shows "已经是最后一页！".
                        if (Tempdata.size() == 0) {
                            ToastUtils.show(getApplicationContext(), "没有数据！");
                        } else {
                            ToastUtils.show(getApplicationContext(), "已经是最后一页！");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("TAG", "HttpException=****************");
            }
        });
    }

    private void innitView() {
        lv = (XListView) findViewById(R.id.xttzList);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), MessageNoticeDetail.class);
                // Subtracts one so that the first notice, at list position 1 after the header row,
                // maps to Tempdata index 0.
                intent.putExtra("data",(Serializable) Tempdata.get(position-1));
                startActivity(intent);
            }
        });
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Runs two seconds after the pull, on the activity's handler.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pages = 0;
                getNetData(pages);
                // Called right after the request is sent, so the indicators stop without waiting
                // for the reply.
                onLoad();
            }
        }, 2000);

    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
               // Advances before the request, so the first load-more after the initial load asks
               // for page 1.
               pages ++ ;
                getNetData(pages);
                onLoad();
            }
        }, 2000);
    }

    private void onLoad() {
        lv.stopRefresh();
        lv.stopLoadMore();
        // Sets the list's last-refresh label to the fixed text "刚刚".
        lv.setRefreshTime("刚刚");
    }
}
