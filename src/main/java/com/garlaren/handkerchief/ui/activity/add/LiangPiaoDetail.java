/*
 * Lists the current user's records page by page in a pull-to-refresh XListView. innitView wires up
 * the list and loads page 0; pulling down resets pages to 0 and pulling up increments it, both
 * after a 2 s delay. getNetData then posts userId and page and appends the parsed rows to Tmdata.
 * Every adapter is built on Tmdata, so it holds all pages fetched since the last refresh. The
 * title buttons either go back or open the rules screen.
 */
package com.garlaren.handkerchief.ui.activity.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.adapter.LiangPiaoDetailAdapter;
import com.garlaren.handkerchief.adapter.LiangPiaoDetailEntity;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;
import com.garlaren.handkerchief.utils.ToastUtils;
import com.garlaren.handkerchief.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 粮票兑换明细
 */
public class LiangPiaoDetail extends Activity implements
        XListView.IXListViewListener, View.OnClickListener {

    private int pages = 0;// 加载刷新要从多少页开始，默认为0，当刷新的时候pages为0，重新请求网络获取数据，当加载更多的情况下，页码应该累加

    private TextView iv_back;

    private Handler mHandler = new Handler();

    private XListView lv;
    private TextView tv_find;
    private LiangPiaoDetailAdapter adapter;
    private List<LiangPiaoDetailEntity> mdata = new ArrayList<LiangPiaoDetailEntity>();
    /**
     * Accumulated rows shown by the adapter; mdata holds only the latest page.
     */
    private List<LiangPiaoDetailEntity> Tmdata = new ArrayList<LiangPiaoDetailEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liang_piao_detail);
        innitView();
        setlistener();

    }

    void innitView() {
        iv_back = (TextView) findViewById(R.id.iv_LPMXBACk);
        tv_find = (TextView) findViewById(R.id.tv_LPDETAIL);
        lv = (XListView) findViewById(R.id.lpList);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);
        getNetData(pages);

    }

    void setlistener() {
        iv_back.setOnClickListener(this);
        tv_find.setOnClickListener(this);
    }

    /**
     * 获得网络数据
     */
    private void getNetData(int pages){
        // Page 0 means a refresh: clearing Tmdata and notifying the adapter, which shares this
        // list, empties the screen before the new page arrives.
        if (pages == 0){
            Tmdata.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
        }
        String url = "http://www.server.example/LblService/record/queryFood.do";
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", SharedPreferencesUtils.getSharedPreferences(getApplicationContext(),"userId"));
        params.addBodyParameter("pages",String.valueOf( pages));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject json = new JSONObject( new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    // Only a response field equal to "200" counts as data; any other value is
                    // treated as having no more rows.
                    if ("200".equals(json.getString("response"))){
                        Log.i("TAG", "Success!*********");
                        JSONArray mjson = (JSONArray) json.get("data");
                        mdata = JSON.parseArray(mjson.toString(), LiangPiaoDetailEntity.class);
                        // Appends rather than replaces, so after pages 0, 1 and 2 Tmdata holds all
                        // three pages in order.
                        Tmdata.addAll(mdata);
                        adapter = new LiangPiaoDetailAdapter(getApplicationContext(),Tmdata);
                        lv.setAdapter(adapter);
                    }else {
                        adapter = new LiangPiaoDetailAdapter(getApplicationContext(),Tmdata);
                        lv.setAdapter(adapter);
                        // An empty Tmdata means even page 0 had nothing; otherwise earlier pages
                        // exist and the end has been reached.
                        if (Tmdata.size()==0){
                            ToastUtils.show(getApplicationContext(),"没有数据！");
                        }else {
                            ToastUtils.show(getApplicationContext(),"已经是最后一页！");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failure only logs; the rows and the pages counter stay as they are, so a
                // failed load-more still leaves pages advanced.
                Log.i("TAG", "onFailure="+s);
            }
        });

    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pages = 0;
                getNetData(pages);

                // Runs right after the request is sent, not when it returns, so the header hides
                // before the new rows appear.
                onLoad();
            }

        }, 2000);

    }

    @Override
    public void onLoadMore() {

        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Each load-more asks for the next page; for example, after two load-mores pages
                // is 2, so the third sends 3.
                pages++;
                getNetData(pages);

                onLoad();
            }

        }, 2000);
    }

    private void onLoad() {
        lv.stopRefresh();
        lv.stopLoadMore();
        // Shows the stop time as milliseconds since the epoch, in plain digits.
        lv.setRefreshTime("" + new Date().getTime());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_LPMXBACk:// 返回
                finish();
                break;
            // Opens the rules screen for this list.
            case R.id.tv_LPDETAIL:
                Intent intent = new Intent();
                intent.setClass(LiangPiaoDetail.this, LiangPiaoGuiZe.class);
                startActivity(intent);
                break;
        }
    }

}
