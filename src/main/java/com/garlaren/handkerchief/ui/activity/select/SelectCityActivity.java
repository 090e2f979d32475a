/*
 * Lets the user pick a city. It starts a one-shot device location lookup that fills a current-city
 * header, loads the city list from the queryCity service into a list view topped by three header
 * rows, and collects hot cities into a grid. Tapping a listed or hot city stores its name under
 * the "city" preference and opens SelectAreaActivity with its cityId; tapping the located city
 * first resolves its id through the getCity service. The search header, its icon and the line row
 * open SelectCitySeach. initView must run first, because initData, onResume and initListener use
 * the views it binds.
 */
package com.garlaren.handkerchief.ui.activity.select;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.adapter.CityListAdapter;
import com.garlaren.handkerchief.adapter.HotCityAdapter;
import com.garlaren.handkerchief.bean.CityModel;
import com.garlaren.handkerchief.bean.VillageModel;
import com.garlaren.handkerchief.global.GlobalApplication;
import com.garlaren.handkerchief.ui.activity.BaseActivity;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;
import com.garlaren.handkerchief.utils.ToastUtils;
import com.garlaren.handkerchief.view.HotCityGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Replaced by each successful queryCity response; list row i (for i >= 3) reads element i - 3.
	 */
	private List<CityModel> cityModelList = new ArrayList<CityModel>();/* 现在只有一级城市，一级 */
	private CityModel cityModel = new CityModel();
	private VillageModel villageModel;
	private ListView lv_city1;
	private ListView lv_city;
	private TextView tv_current_city;
	private ImageView iv_back;
	private CityListAdapter cityAdapter;
	private HotCityGridView hot_city_view;
	private RelativeLayout line;
	/**
	 * When true, a reload keeps the existing list adapter instead of building a new one; it is
	 * also sent under the "flag" extra when a list row is tapped.
	 */
	boolean flag = false;
	/**
	 * Set true when the located city is tapped, and set back to false just before each
	 * SelectAreaActivity launch in this class.
	 */
	boolean isCurrentCity = false;
	Intent intent;
	double longitude;
	double latitude;
	/**
	 * Names of cities whose hot field is "1"; rebuilt on every load and indexed by grid position.
	 */
	private List<String> hotCityList;
	/**
	 * Ids read at the same grid position as hotCityList; this list is created once in initView and
	 * appended to on each load.
	 */
	private List<String> hotCityidList;
	private TextView city_search_edittext;
	private ImageView search_check;
	private String cityid;

	@Override
	public void initView() {
		setContentView(R.layout.activity_select_city);
		// A new client is bound to this activity and configured by initLocation, and the listener
		// is registered before start(), so it is in place when results arrive.
		GlobalApplication.mLocationClient = new LocationClient(this);
		GlobalApplication.initLocation();
		GlobalApplication.mLocationClient.registerLocationListener(myListener);
		dialog();
		GlobalApplication.mLocationClient.start();
		GlobalApplication.getInstance().addActivity(this);

		lv_city1 = (ListView) findViewById(R.id.lv_city1);
		lv_city = (ListView) findViewById(R.id.lv_city);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		View headerView = View.inflate(this, R.layout.city_header1, null);
		line = (RelativeLayout) headerView.findViewById(R.id.line);
		// Three headers are added in this order (search row, current city, hot grid), which is why
		// list positions are offset by three below.
		lv_city.addHeaderView(headerView);
		city_search_edittext = (TextView) headerView
				.findViewById(R.id.city_search_edittext);
		search_check = (ImageView) headerView
				.findViewById(R.id.search_check);

		// 当前城市
		View currentView = View.inflate(this, R.layout.city_current, null);
		tv_current_city = (TextView) currentView
				.findViewById(R.id.tv_current_city);
		tv_current_city.setOnClickListener(this);
		city_search_edittext.setOnClickListener(this);
		lv_city.addHeaderView(currentView);

		// 热门地区
		View hotCityView = View.inflate(this, R.layout.city_list_hot, null);
		hot_city_view = (HotCityGridView) hotCityView
				.findViewById(R.id.hot_city_view);
		lv_city.addHeaderView(hotCityView);
		
		search_check.setOnClickListener(this);

		hotCityidList = new ArrayList<String>();

		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int i,
					long id) {
				intent = new Intent(getApplicationContext(),
						SelectAreaActivity.class);
				isCurrentCity = false;
				// the first three rows are header views
				if (i >= 3) {
					SharedPreferencesUtils.setSharedPreferences(
							getApplicationContext(), "city",
							cityModelList.get(i - 3).getCity());

					intent.putExtra("cityId", cityModelList.get(i - 3)
							.getCityId());
					Log.i("TAG", "cityid="
							+ cityModelList.get(i - 3).getCityId());
					// This path passes flag under the key "flag" rather than the isCurrentCity
					// extra used by the other launches in this class.
					intent.putExtra("flag", flag);
					startActivity(intent);
				}
			}

		});

	}

	/**
	 * Handles each location result: it saves coordinates and address text to preferences, picks
	 * the label text by result type, then stops the client.
	 */
	public BDLocationListener myListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Pairs with the dialog() call made in initView before the client was started.
			dismiss();
			// The lng, lat, CURRENTCITYSS (city followed by district) and currentAdress
			// preferences are written for every result type, failures included, before the type is
			// examined.
			SharedPreferencesUtils.setSharedPreferences(getApplication(),
					"lng", location.getLongitude() + "");
			SharedPreferencesUtils.setSharedPreferences(getApplication(),
					"lat", location.getLatitude() + "");
			SharedPreferencesUtils.setSharedPreferences(getApplication(),
					"CURRENTCITYSS",
					location.getCity() + location.getDistrict());
			Log.i("TAG", "longitude=" + location.getLongitude());
			Log.i("TAG", "latitude=" + location.getLatitude());
			Log.i("TAG", "getCity=" + location.getCity());
			SharedPreferencesUtils.setSharedPreferences(getApplication(),
					"currentAdress", location.getAddrStr());

			// Label kept when the type matches none of the success branches; the server, network
			// and criteria error types also show a toast.
			String currentCity = "定位失败";
			// 61 GPS定位结果，GPS定位成功
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				currentCity = location.getCity();
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				currentCity = location.getCity();
				Log.i("TAG", "address=" + location.getAddress());
				Log.i("TAG", "getDistrict=" + location.getDistrict());
				Log.i("TAG", "getAddrStr=" + location.getAddrStr());
			} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
				Log.e(SelectCityActivity.class.getSimpleName(), "离线定位成功");
				currentCity = location.getCity();
				// Only the offline branch also stores longitude, latitude and address under these
				// separate keys.
				SharedPreferencesUtils.setSharedPreferences(getApplication(),
						"longitude", location.getLongitude() + "");
				SharedPreferencesUtils.setSharedPreferences(getApplication(),
						"latitude", location.getLatitude() + "");
				SharedPreferencesUtils.setSharedPreferences(getApplication(),
						"address", location.getAddress() + "");

			} else if (location.getLocType() == BDLocation.TypeServerError) {
				ToastUtils.show(getApplicationContext(), "服务器发生异常");
			} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
				ToastUtils.show(getApplicationContext(), "网络连接失败");
			} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
				ToastUtils.show(getApplicationContext(), "请检查是否处于飞行模式");
			}
			tv_current_city.setText(currentCity);
			// Stopping after the first callback means each start() updates the label with a single
			// result.
			GlobalApplication.mLocationClient.stop();
		}

	};

	@Override
	public void initData() {
		// Uses the current search header text as the filter with type "0"; the header views must
		// already exist, so initView has to have run.
		getcityData(city_search_edittext.getText().toString().trim(), "0");
		tv_current_city.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Reloads on every resume, so the list is fetched again when the user returns from another
		// screen.
		getcityData(city_search_edittext.getText().toString().trim(), "0");
		super.onResume();
	}

	/**
	 * Posts the city name to the getCity service. A response field of "200" means data holds the
	 * city id, which is passed as cityId to SelectAreaActivity; any other value toasts desc and
	 * clears flag. A missing response or desc field throws JSONException, which is only printed.
	 */
	private void getcityFromname(final String cityName) {
		Log.i("TAG", "cityName=" + cityName);
		String url = "http://www.app-service.example/AppService/cityArea/getCity.do";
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
							System.out.println(json.toString());
							if ("200".equals(json.getString("response"))) {
								Gson gson = new Gson();
								cityid = json.getString("data");
								Log.i("TAG", "cityid=" + cityid);
								intent = new Intent(SelectCityActivity.this,
										SelectAreaActivity.class);
								isCurrentCity = false;
								intent.putExtra("cityId", cityid);
								intent.putExtra("isCurrentCity", isCurrentCity);
								startActivity(intent);
							} else {
								MyToast(json.getString("desc"));
								flag = false;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						 MyToast(msg);
					}
				});
	}

	/**
	 * Posts the filter to queryCity. On a "200" response it parses data into CityModel objects,
	 * builds a new list adapter unless flag is set, and rebuilds the hot grid from the entries
	 * whose hot field is "1".
	 */
	private void getcityData(String cityName, final String type) {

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
								Gson gson = new Gson();
								// optString gives an empty string for a missing data field; Gson
								// parses that to null, and the check below then skips all view
								// updates.
								cityModelList = gson
										.fromJson(
												json.optString("data"),
												new TypeToken<List<CityModel>>() {
												}.getType());

								if (cityModelList != null) {
									if (type.equals("1")) {
									}
									if (!flag) {
										cityAdapter = new CityListAdapter(
												SelectCityActivity.this,
												cityModelList, "",
												tv_current_city);
										lv_city.setAdapter(cityAdapter);
									}
									hotCityList = new ArrayList<String>();
									// For cities A (hot "1"), B (hot "0") and C (hot "1"), the
									// grid shows A then C.
									for (int i = 0; i < cityModelList.size(); i++) {
										if (cityModelList.get(i).getHot()
												.equals("1")) {
											hotCityList.add(cityModelList
													.get(i).getCity());
											hotCityidList
													.add(cityModelList.get(i)
															.getCityId());
										}
									}
									hot_city_view
											.setAdapter(new HotCityAdapter(
													SelectCityActivity.this,
													hotCityList));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						 // The library's failure message is shown as is; the list and grid keep
						 // their previous contents.
						 MyToast(msg);
					}
				});
	}

	@Override
	public void initListener() {

		line.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_current_city.setOnClickListener(this);

		// Grid position i indexes hotCityList for the stored name and hotCityidList for the
		// cityId.
		hot_city_view
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int i, long id) {
						intent = new Intent(SelectCityActivity.this,
								SelectAreaActivity.class);
						SharedPreferencesUtils.setSharedPreferences(
								getApplicationContext(), "city",
								hotCityList.get(i));

						Log.i("TAG", "hotCityidListcityid="
								+ hotCityidList.get(i));
						isCurrentCity = false;
						intent.putExtra("cityId", hotCityidList.get(i));
						intent.putExtra("isCurrentCity", isCurrentCity);
						startActivity(intent);
					}

				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.tv_current_city:
			// Only a non-empty label other than the two placeholder texts is resolved. The last
			// character is dropped before the lookup, so a label "ABC" queries "AB".
			if (!tv_current_city.getText().toString().equals("未知")
					&& !tv_current_city.getText().toString().equals("定位失败")
					&& tv_current_city.getText().length() > 0) {
				String cityname = tv_current_city.getText().toString().trim();
				String substring = cityname
						.substring(0, cityname.length() - 1);
				// getcityFromname sets this back to false before launching, so the extra it sends
				// is false.
				isCurrentCity = true;
				getcityFromname(substring);
			} else {
				ToastUtils.show(getApplicationContext(), "当前的位置不确定，还不能进行选择哦");

			}
			break;
		// All three search entry points send the located label, with every 市 character removed, as
		// the city extra.
		case R.id.city_search_edittext:
			Intent intent2 = new Intent();
			intent2.setClass(getApplicationContext(), SelectCitySeach.class);
			intent2.putExtra("city",
					tv_current_city.getText().toString().trim()
							.replace("市", ""));
			startActivity(intent2);
			break;
		case R.id.search_check:
			Intent intent3 = new Intent();
			intent3.setClass(getApplicationContext(), SelectCitySeach.class);
			intent3.putExtra("city",
					tv_current_city.getText().toString().trim()
							.replace("市", ""));
			startActivity(intent3);
			break;
		case R.id.line:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), SelectCitySeach.class);
			intent.putExtra("city",
					tv_current_city.getText().toString().trim()
							.replace("市", ""));
			startActivity(intent);
			break;
		}
	}

}
