/*
 * Searches cities by typed text. The search icon posts the text to queryCity and fills the list
 * from the data array, which is parsed with fastjson. A tapped row opens SelectAreaActivity with
 * that city's id and saves its name under the "city" preference. The caller's city extra is only
 * compared against the last search text.
 */
package com.garlaren.handkerchief.ui.activity.select;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.adapter.FindAdapter;
import com.garlaren.handkerchief.bean.CityModel;
import com.garlaren.handkerchief.ui.activity.add.MyBaseActivity;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;
import com.garlaren.handkerchief.utils.ToastUtils;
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

public class SelectCitySeach extends MyBaseActivity {

	private EditText editText;
	private ImageView search;
	private String content;

	private ListView lv;
	private String city;
	private List<CityModel> mdata = new ArrayList<CityModel>();
	private FindAdapter adapter;
	/**
	 * Set on each row tap to whether the caller's city equals the last searched text; it is only
	 * logged.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sec, "选择城市");
		city = getIntent().getStringExtra("city");
		lv = (ListView) findViewById(R.id.lv_city1);
		editText = (EditText) findViewById(R.id.city_search_edittextr);
		search = (ImageView) findViewById(R.id.search_checkr);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				content = editText.getText().toString();
				// Only the exact empty string is rejected, so text made of spaces is still sent.
				if (content.equals("")) {
					ToastUtils.show(getApplicationContext(), "搜索内容不能为空！");
				} else {
					getcityData(content);
				}

			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int posion,
					long id) {
				if (city.equals(content)) {
					flag = true;
				} else {
					flag = false;
				}
				Intent intent = new Intent(getApplicationContext(),
						SelectAreaActivity.class);
				Log.i("TAG", "posion=" + posion);
				Log.i("TAG", "flag=" + flag);
				// This list has no header rows, so the tapped position indexes mdata directly;
				// mdata holds the results of the latest successful search.
				intent.putExtra("cityId", mdata.get(posion).cityId);
				intent.putExtra("isCurrentCity", false);
				SharedPreferencesUtils.setSharedPreferences(
						getApplicationContext(), "city", mdata.get(posion).city);
				startActivity(intent);
			}
		});

	}

	private void getcityData(String cityName) {

		Log.i("TAG", "cityName=" + cityName);
		String url = "http://www.app-service.example/AppService/cityArea/queryCity.do";
		RequestParams params = new RequestParams();
		params.addBodyParameter("city", cityName);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(new String(
									responseInfo.result.toString()));
							if ("200".equals(json.getString("response"))) {
								// getJSONArray throws JSONException if data is absent or not an
								// array; the exception is printed and the previous list stays.
								JSONArray mjso = json.getJSONArray("data");
								mdata = JSON.parseArray(mjso.toString(),
										CityModel.class);
								Log.i("TAG", "mdata=" + mdata.size());
								adapter = new FindAdapter(getApplicationContext(), mdata);
								lv.setAdapter(adapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Failures show no message and leave the previous results in place.
					@Override
					public void onFailure(HttpException e, String msg) {
					}
				});
	}
}
