/*
 * Shows a paged news list in a pull-to-refresh XListView. getNetData posts a page number to the
 * news endpoint, parses the "data" array into NewMesageEntity items and appends them to Tmdata.
 * Both the adapter and the item clicks read Tmdata. Refresh resets to page 0, which clears Tmdata
 * first; load-more moves to the next page. Both wait two seconds through the Handler before
 * requesting. They stop the list's loading indicators right after sending, not when the reply
 * arrives.
 */
package com.garlaren.handkerchief.ui.activity.add;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.garlaren.handkerchief.R;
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

public class NewMessage extends MyBaseActivity implements XListView.IXListViewListener {

	private XListView lv;
	private Handler mHandler = new Handler();
	private NewsAdapter adapter;

	/**
	 * Zero-based page index: onRefresh resets it to 0, and onLoadMore increments it on every call,
	 * whatever the previous reply was.
	 */
	private int pages = 0;
	/**
	 * mdata holds only the most recently parsed page, while Tmdata collects every page since the
	 * last refresh.
	 */
	private List<NewMesageEntity> mdata = new ArrayList<NewMesageEntity>();
	private List<NewMesageEntity> Tmdata = new ArrayList<NewMesageEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news, "新闻");
		lv = (XListView) findViewById(R.id.cxnewList);
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
		getNetData(0);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), NewsDetail.class);
				// The list position is shifted down by one to index Tmdata, so row 1 opens item 0;
				// the item's content is passed as the "webView" extra.
				intent.putExtra("webView", Tmdata.get(position - 1).content);
				startActivity(intent);
			}
		});
	}

	private void getNetData(int pages) {
		// Page 0 clears the collected items before sending, so a refresh starts from an empty
		// list.
		if (pages == 0) {
			Tmdata.clear();
			if (adapter != null) adapter.notifyDataSetChanged();
		}

		String url = "http://api.example/AppService/user/queryNews.do";
		RequestParams params = new RequestParams();
		params.addBodyParameter("pages", pages + "");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject json;
						try {
							json = new JSONObject(new String(responseInfo.result.toString()));
							System.out.println(json.toString());

							// Any response code other than "200" is taken as no further data. The
							// toast says "no data" if nothing has been collected yet and "last
							// page" otherwise.
							if ("200".equals(json.getString("response"))) {
								Log.i("TAG", "Success!*********=" + json.toString());

								JSONArray mjson = (JSONArray) json.get("data");
								mdata = JSON.parseArray(mjson.toString(), NewMesageEntity.class);
								Tmdata.addAll(mdata);

								// A new adapter is built on each reply, but it always wraps the
								// same Tmdata list.
								adapter = new NewsAdapter(getApplicationContext(), Tmdata);
								lv.setAdapter(adapter);

							} else {
								adapter = new NewsAdapter(getApplicationContext(), Tmdata);
								lv.setAdapter(adapter);
								if (Tmdata.size() == 0)
									ToastUtils.show(getApplicationContext(), "没有数据！");
								else ToastUtils.show(getApplicationContext(), "已经是最后一页！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						Log.i("TAG", "onFailure=" + s);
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
				// getNetData is asynchronous, so the indicators stop before the page arrives.
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				pages++;
				getNetData(pages);
				onLoad();
			}
		}, 2000);
	}

	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime("刚刚");
	}

}
