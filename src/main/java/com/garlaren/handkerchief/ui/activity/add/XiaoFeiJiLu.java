/*
 * Shows the signed-in user's consumption records in a pull-to-refresh list that loads more pages,
 * fetched one page at a time by POST with the stored userId and a page number. Each successful
 * response appends its parsed rows to Tempdata and sets a fresh adapter over that whole list, so
 * the view always shows every page loaded so far. Refresh clears Tempdata and asks for page 0;
 * load-more raises pages and asks for the next page. Both wait 2 seconds on the Handler before
 * calling getNetData and onLoad. A reply whose response is not "200" counts as an empty page.
 */
package com.garlaren.handkerchief.ui.activity.add;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.adapter.XiaoFeiJiLuAdapter;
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

/**
 * 消费记录
 */
public class XiaoFeiJiLu extends MyBaseActivity implements XListView.IXListViewListener {
	/**
	 * Replaced on every successful response; it stays null until the first one arrives, which is
	 * why onRefresh checks it before notifying.
	 */
	private XiaoFeiJiLuAdapter adapter;
	private XListView lv;
	private Handler mHandler = new Handler();
	/**
	 * Index of the last page asked for. It starts at 0, load-more raises it and refresh sets it
	 * back to 0.
	 */
	private int pages = 0;

	/**
	 * Holds only the rows of the latest page, because each success overwrites it; the rows that
	 * persist are in Tempdata.
	 */
	private List<XiaoFeiJiLuEntity> mdata = new ArrayList<XiaoFeiJiLuEntity>();
	/**
	 * Rows from all pages loaded so far, in arrival order. Each adapter wraps this same list, so
	 * clearing it empties what the list shows once it is notified.
	 */
	private List<XiaoFeiJiLuEntity> Tempdata = new ArrayList<XiaoFeiJiLuEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiao_fei_ji_lu, "消费记录");
		innitView();
		setListener();
		// The first screen is page 0, the same request that refresh makes.
		getNetData(0);
		GlobalApplication.getInstance().addActivity(this);
	}

	// 网络访问
	private void getNetData(int pages) {
		String urlPath = "http://api.example/service/record/queryConsume.do";
		RequestParams params = new RequestParams();
		Log.i("TAG",
				"userId="
						+ SharedPreferencesUtils.getSharedPreferences(
								getApplicationContext(), "userId"));
		params.addBodyParameter("userId", SharedPreferencesUtils
				.getSharedPreferences(getApplicationContext(), "userId"));
		// Sent as text, and the server decides how many rows a page holds.
		params.addBodyParameter("pages", String.valueOf(pages));

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, urlPath, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(new String(
									responseInfo.result));
							// Any value of response other than "200", including a missing data
							// array behind it, goes to the toast branch.
							if ("200".equals(json.getString("response"))) {
								JSONArray mjson = (JSONArray) json.get("data");
								// fastjson maps each object of the data array onto
								// XiaoFeiJiLuEntity by matching field names.
								mdata = JSON.parseArray(mjson.toString(),
										XiaoFeiJiLuEntity.class);
								Tempdata.addAll(mdata);
								adapter = new XiaoFeiJiLuAdapter(
										getApplicationContext(), Tempdata);
								lv.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								Log.i("TAG", "mjson=" + mjson.toString());
							} else {
								// If nothing has been loaded yet, for example right after a
								// refresh cleared the list, this shows "无数据！" (no data); otherwise
								// it shows "已经是最后一页！" (last page).
								if (Tempdata.size() == 0) {
									ToastUtils.show(getApplicationContext(),
											"无数据！");
								} else {
									ToastUtils.show(getApplicationContext(),
											"已经是最后一页！");
								}
							}
						} catch (JSONException e) {
							// A malformed body is only logged, and the rows already shown stay as
							// they are.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						// A network failure is only logged; no message is shown to the user.
						Log.i("TAG", "s=" + s);
					}
				});

	}

	private void innitView() {
		lv = (XListView) findViewById(R.id.xfjlList);
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
	}

	private void setListener() {

	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clearing first makes page 0 replace the old rows instead of being appended to
				// them, and the notify empties the view at once.
				Tempdata.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				pages = 0;
				getNetData(pages);
				// Called as soon as the request is sent, so the indicators stop without waiting
				// for the callback.
				onLoad();
			}

		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				lv.setPullLoadEnable(true);
				// Raised before the request, so the first load-more after the initial page 0 asks
				// for page 1.
				pages++;
				getNetData(pages);
				lv.setPullLoadEnable(false);
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Ends both the refresh and the load-more indicators, turns load-more back on even after
	 * onLoadMore turned it off, and sets the refresh label to "刚刚" (just now).
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setPullLoadEnable(true);
		lv.setRefreshTime("刚刚");
	}

}
