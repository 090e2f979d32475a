/*
 * Lists the user's withdrawal and top-up records page by page in a pull-to-refresh XListView.
 * getNetData posts the stored userId and a page number. Page 0 first empties the list and later
 * pages append to it, and every answer rebuilds the adapter over the whole list. onRefresh and
 * onLoadMore each wait two seconds on the main thread, set the page counter, fetch, and then stop
 * the list's indicators.
 */
package com.garlaren.handkerchief.ui.activity.add;

import android.os.Bundle;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.adapter.TiXianChongZhiJiLuAdapter;
import com.garlaren.handkerchief.bean.TiXianChongZhiJiLuEntity;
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

/**
 * 提现充值记录
 */
public class TiXianChongZhiJiLu extends MyBaseActivity implements XListView.IXListViewListener {
	private XListView lv;
	private Handler mHandler = new Handler();
	/**
	 * Current page counter: 0 is the first page; onRefresh resets it and onLoadMore raises it.
	 */
	private int pages = 0;
	/**
	 * Holds the records of every page fetched since the last page-0 request.
	 */
	private List<TiXianChongZhiJiLuEntity> Tmdata = new ArrayList<TiXianChongZhiJiLuEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ti_xian_chong_zhi_ji_lu, "提现充值记录");
		lv = (XListView) findViewById(R.id.txczjlList);
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
		getNetData(0);
	}

	/**
	 * The parameter shadows the field of the same name, so the page sent is always the one passed
	 * in.
	 */
	private void getNetData(int pages) {
		if (pages == 0) {
			Tmdata.clear();
		}
		String url = "http://api.example/service/record/queryWithdraw.do";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "userId"));
		params.addBodyParameter("pages", String.valueOf(pages));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// Any response other than "200" means no more data: with an empty list the
					// toast says there is no data, otherwise it says this is the last page.
					if ("200".equals(json.getString("response"))) {
						JSONArray mjson = (JSONArray) json.get("data");
						Tmdata.addAll(JSON.parseArray(mjson.toString(), TiXianChongZhiJiLuEntity.class));
					} else {
						ToastUtils.show(getApplicationContext(), Tmdata.size() == 0 ? "没有数据！" : "已经是最后一页！");
					}
					// The adapter is rebuilt over the full list on both branches, whether or not
					// new records arrived.
					lv.setAdapter(new TiXianChongZhiJiLuAdapter(getApplicationContext(), Tmdata));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Network failures are ignored, and the list and the counter stay as they were.
			@Override
			public void onFailure(HttpException e, String s) {
			}
		});
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pages = 0;
				// Example: after two load-mores pages is 2; a refresh sets it back to 0, which
				// clears the records before the first page is fetched again.
				getNetData(pages);
				// This runs right after the request is sent, not when its answer arrives.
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
