/*
 * Shows the user's commission details as a paged list with pull-to-refresh and load-more, plus a
 * back view that closes the screen. getNetData clears Tmdata when asked for page 0 and then POSTs
 * the stored userId and the page number. On every reply it sets a new adapter over Tmdata: parsed
 * rows are appended first on "200", while other replies leave the list as it is and show a toast.
 * Refresh and load-more each wait 2 seconds on the Handler, set or advance pages, fetch, and then
 * reset the list controls through onLoad.
 */
package com.garlaren.handkerchief.ui.activity.add;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.adapter.YongJinMingXiAdapter;
import com.garlaren.handkerchief.adapter.YongJinMingXiEntity;
import com.garlaren.handkerchief.global.GlobalApplication;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YongJinDetail extends Activity implements View.OnClickListener,XListView.IXListViewListener {
	private XListView lv;
	private TextView iv_back;
	private YongJinMingXiAdapter adapter;
	/**
	 * Last page asked for: 0 on create and on refresh, one higher after each load-more.
	 */
	private int pages=0;
	private Handler mHandler=new Handler();
	/**
	 * Only the latest page's parsed rows; replaced on each success.
	 */
	private List<YongJinMingXiEntity> mdata=new ArrayList<YongJinMingXiEntity>();
	/**
	 * Rows accumulated across pages; every adapter built here wraps this list.
	 */
	private List<YongJinMingXiEntity> Tmdata=new ArrayList<YongJinMingXiEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yong_jin_detail);
		innitView();
		setlistener();
		getNetData(0);
		GlobalApplication.getInstance().addActivity(this);
	}
	//网络请求
	private void getNetData(final int pages) {
		// Page 0 starts over, so refresh replaces the rows while later pages append. The clear
		// happens before the request is sent, not when the reply arrives.
		if (pages==0) {
			Tmdata.clear();
		}
		String urlPath="http://api.example/service/record/queryCommission.do";
		RequestParams params=new RequestParams();
		params.addBodyParameter("userId", SharedPreferencesUtils.getSharedPreferences(getApplication(), "userId"));
		params.addBodyParameter("pages",String.valueOf(pages));
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, urlPath, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			
				
				try {
					JSONObject json=new JSONObject(new String(responseInfo.result.toString()));
					System.out.println(json.toString());
					// A "response" of "200" is the only value treated as carrying rows.
					if ("200".equals(json.getString("response"))) {
						Log.i("TAG","Success!*********");
						JSONArray mjson=(JSONArray) json.get("data");
						mdata =JSON.parseArray(mjson.toString(), YongJinMingXiEntity.class);
						Tmdata.addAll(mdata);
						// A new adapter over the whole accumulated list is set each time instead
						// of notifying the old one.
						adapter=new YongJinMingXiAdapter(getApplicationContext(), Tmdata);
						lv.setAdapter(adapter);
					}else{
						// The adapter is rebuilt here too, so a page-0 refresh that clears Tmdata
						// and gets a non-200 reply shows an empty list instead of the old rows.
						adapter=new YongJinMingXiAdapter(getApplicationContext(), Tmdata);
						lv.setAdapter(adapter);
						// Empty list after the reply: "没有数据！" (no data); otherwise the earlier
						// rows stay and the toast reads "已经是最后一页！" (last page).
						if (Tmdata.size()==0) {
							ToastUtils.show(getApplicationContext(), "没有数据！");
						}else {
							ToastUtils.show(getApplicationContext(), "已经是最后一页！");	
						}
					}
				} catch (JSONException e) {
					// An unparseable body is only logged, and nothing in the view changes.
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(HttpException e, String s) {
			// A network failure is only logged.
			Log.i("TAG", "onFailure=" + s);
			}
		});
		
	}
	// 初始化控件
	private void innitView() {
		lv = (XListView) findViewById(R.id.yjmxlList);
		iv_back = (TextView) findViewById(R.id.iv_yjmxback);
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);

	}
	//设置监听
	private void setlistener() {
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back view is the only view wired to this listener.
		case R.id.iv_yjmxback:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pages=0;
				getNetData(pages);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Raised before fetching, so the first load-more after the initial load asks for
				// page 1.
				pages++;
				getNetData(pages);
				lv.setPullLoadEnable(false);
				onLoad();
			}
		}, 2000);
	}
	/**
	 * Stops both indicators, turns load-more back on after onLoadMore switched it off, and sets
	 * the refresh label to "刚刚" (just now).
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setPullLoadEnable(true);
		lv.setRefreshTime("刚刚");
	}
	
}
