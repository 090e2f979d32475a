/*
 * Shows the areas of the city whose cityId arrives in the launching intent and opens
 * SelectPlotActivity with the tapped row's area id. Area names come from a POST lookup by city,
 * from the manual search box, or, when isCurrentCity is set, from villages found near a location
 * fix. Every lookup rewrites the shared areaList in place, and the row click listener reads the
 * model list whose positions match it. The chosen name is saved under "QUYU" when a row is tapped
 * and again on every pause.
 */
package com.garlaren.handkerchief.ui.activity.select;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.bean.AreaModel;
import com.garlaren.handkerchief.bean.VillageModel;
import com.garlaren.handkerchief.global.GlobalApplication;
import com.garlaren.handkerchief.ui.activity.BaseActivity;
import com.garlaren.handkerchief.utils.LogUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * initData and initListener use views and intent extras that initView assigns, so initView has to
 * run before them.
 */
public class SelectAreaActivity extends BaseActivity {
    private TextView btn_sel_plot;
    private LinearLayout ll_sel_area;
    private ListView list_view;
    TextView tv_current_area;
    /**
     * Replaced by each area response and by findArea. The first row click listener indexes it with
     * the adapter position, so it must stay in the same order as areaList.
     */
    List<AreaModel> areaModelList = new ArrayList<>();
    /**
     * Filled only by the location-based lookup. Once initVillageData has replaced the click
     * listener, its positions match the rows.
     */
    private List<VillageModel> villageModelList;
    private boolean isCurrentCity;
    /**
     * Last chosen area or village name, written to preferences in onPause. It stays null until a
     * row is tapped.
     */
    private String Area;
    private ArrayAdapter<String> adapter;
    /**
     * The adapter's backing list. Requests clear and refill this same instance, so the adapter
     * sees new rows after a notify call.
     */
    private ArrayList<String> areaList = new ArrayList<>();
    String cityId;
    Intent intent;
    private LinearLayout ll_nowposition;
    private EditText city_search_edittexts;
    private LinearLayout ll_contant;
    private ImageView search_checks;
    double longitude;//定位后经度
    double latitude;//定位后纬度


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dddback:
                finish();
                break;
            case R.id.search_checks:
                // The check tests the untrimmed text, so input made only of spaces passes and
                // findArea then receives an empty string.
                if (TextUtils.isEmpty(city_search_edittexts.getText().toString())) {
                    ToastUtils.show(getApplicationContext(), "搜索内容不能为空！");
                } else {
                    findArea(city_search_edittexts.getText().toString().trim());
                }
                break;
            case R.id.btn_sel_plot:
                // Reloads the full area list for the current cityId, replacing any search results
                // shown.
                getAreaDatabyid();
                break;
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_select_area);
        tv_current_area = (TextView) findViewById(R.id.tv_current_area);
        iv_back = (ImageView) findViewById(R.id.iv_dddback);
        btn_sel_plot = (TextView) findViewById(R.id.btn_sel_plot);
        ll_sel_area = (LinearLayout) findViewById(R.id.ll_sel_area);
        list_view = (ListView) findViewById(R.id.list_view);
        ll_nowposition = (LinearLayout) findViewById(R.id.ll_nowposition);
        ll_contant = (LinearLayout) findViewById(R.id.ll_contant);
        city_search_edittexts = (EditText) findViewById(R.id.city_search_edittexts);
        search_checks = (ImageView) findViewById(R.id.search_checks);
        Intent intent = getIntent();
        // If the extra is missing, cityId stays null and is still sent as the request parameter.
        cityId = intent.getStringExtra("cityId");
        isCurrentCity = intent.getBooleanExtra("isCurrentCity", false);

    }

    @Override
    public void initData() {

        // The adapter wraps areaList directly rather than a copy.
        adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.simple_list_item_2, areaList);
        list_view.setAdapter(adapter);

        // Only the current-city path starts positioning and shows the ll_sel_area strip. Both
        // paths load the city's areas.
        if (isCurrentCity) {
            //定位功能
            GlobalApplication.mLocationClient = new LocationClient(this);
            GlobalApplication.initLocation();
            GlobalApplication.mLocationClient.registerLocationListener(myListener);
            //注册监听函数

            GlobalApplication.mLocationClient.start();

            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_sel_area.getLayoutParams(); //取控件当前的布局参数

            linearParams.height = 35;// 将控件的高强制设成35像素

            ll_sel_area.setVisibility(View.VISIBLE);

            ll_sel_area.setLayoutParams(linearParams); //使设置好的布局参数应用到控件中

            getAreaDatabyid();

        } else {
            ll_sel_area.setVisibility(View.GONE);
            getAreaDatabyid();
        }
        // Saves the tapped name under both "PPPP" and "QUYU" and passes the matching AreaModel id.
        // It relies on areaList and areaModelList having equal positions, for example row 2
        // reading areaModelList.get(2).
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferencesUtils.setSharedPreferences(getApplicationContext(), "PPPP", areaList.get(position));
                SharedPreferencesUtils.setSharedPreferences(getApplicationContext(), "QUYU", areaList.get(position));
                //区域名
                Area = areaList.get(position);
                Log.i("TAG", "areasdddd==" + areaList.get(position));

                Intent intent = new Intent(SelectAreaActivity.this, SelectPlotActivity.class);
                intent.putExtra("areaId",areaModelList.get(position).getAreaId());
                startActivity(intent);
                Log.i("TAG", "pos===" + position);

            }
        });
    }

    /**
     * Posts cityId. When "response" is "200", it parses "data" into AreaModel objects and rebuilds
     * areaList from their names. An empty or absent list hides ll_sel_area. The failure callback
     * is empty, so the previous rows stay on screen.
     */
    private void getAreaDatabyid() {

        String url = "http://api.example/AppService/cityArea/queryArea.do";
        RequestParams params = new RequestParams();
        params.addBodyParameter("cityId", cityId);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    // getString throws JSONException when "response" is absent. The catch below
                    // only prints it, and the adapter is still notified.
                    String response = json.getString("response");
                    if ("200".equals(response)) {
                        Gson gson = new Gson();
                        // optString yields "" when "data" is missing. Gson returns null for empty
                        // input, which the null check below covers.
                        areaModelList = gson.fromJson(json.optString("data"), new TypeToken<List<AreaModel>>() {
                        }.getType());
                        areaList.clear();
                        if (areaModelList != null && areaModelList.size() > 0) {
                            for (int i = 0; i < areaModelList.size(); i++) {
                                areaList.add(areaModelList.get(i).getArea());
                            }
                        } else {
                            ll_sel_area.setVisibility(View.GONE);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both success and parse errors, so the list is redrawn from whatever
                // areaList holds.
                adapter.notifyDataSetInvalidated();

            }

            @Override
            public void onFailure(HttpException e, String s) {
            }

        });
    }


    /**
     * Leaves ll_sel_area VISIBLE but at height 0, so it takes no space while still counting as
     * shown.
     */
    public void initDatas() {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_sel_area.getLayoutParams(); //取控件当前的布局参数

        linearParams.height = 0;// 将控件的高强制设成0

        ll_sel_area.setVisibility(View.VISIBLE);

        ll_sel_area.setLayoutParams(linearParams); //使设置好的布局参数应用到控件中

    }

    @Override
    public void initListener() {
        // iv_back is assigned in initView, so that call must come first.
        iv_back.setOnClickListener(this);
        btn_sel_plot.setOnClickListener(this);
        search_checks.setOnClickListener(this);
    }


    /**
     * 实现定位的监听
     */

    public BDLocationListener myListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            String bdLocation = "定位失败";
            if (location.getLocType() == BDLocation.TypeGpsLocation){
                Log.e(SelectCityActivity.class.getSimpleName(), "GPS定位成功");
                bdLocation = location.getAddrStr();
                tv_current_area.setText(bdLocation);
                longitude = location.getLongitude();
                latitude = location.getLatitude();

                getdataFromlnglat(latitude, longitude);
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                Log.e(SelectCityActivity.class.getSimpleName(), "网络定位成功");
                bdLocation = location.getAddrStr();
                tv_current_area.setText(bdLocation);
                longitude = location.getLongitude();
                latitude = location.getLatitude();

                getdataFromlnglat(latitude, longitude);
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                Log.e(SelectCityActivity.class.getSimpleName(), "离线定位成功");
                bdLocation = location.getAddrStr();
                tv_current_area.setText(bdLocation);
                longitude = location.getLongitude();
                latitude = location.getLatitude();

                getdataFromlnglat(latitude, longitude);
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                ToastUtils.show(GlobalApplication.context, "服务器发生异常");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                ToastUtils.show(GlobalApplication.context, "网络连接失败");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                ToastUtils.show(GlobalApplication.context, "请检查是否处于飞行模式");
            }

            LogUtils.e(getClass(), bdLocation);
            //stop location service
            GlobalApplication.mLocationClient.stop();
        }
    };

    /**
     * Sends the coordinates as decimal strings built by concatenation, for example longitude 116.4
     * becomes "116.4".
     */
    private void getdataFromlnglat(double latitude, double longitude) {
        String url = "http://api.example/AppService/village/queryByGPS.do";
        RequestParams params = new RequestParams();
        params.addBodyParameter("lng", longitude + "");
        params.addBodyParameter("lat", latitude + "");
//       提交POST请求
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    String response = json.getString("response");
                    // A non-empty village list replaces the area rows and switches the screen to
                    // village mode. An empty list only makes ll_sel_area visible. Any other
                    // response code toasts the server's "desc" text.
                    if ("200".equals(response)) {
                        Gson gson = new Gson();
                        villageModelList = gson.fromJson(json.optString("data"), new TypeToken<List<VillageModel>>() {
                        }.getType());
                        if (villageModelList != null && villageModelList.size() > 0) {
                            areaList.clear();
                            for (int i = 0; i < villageModelList.size(); i++) {
                                // Village names replace the area names in the same areaList the
                                // adapter shows, so a row's position indexes villageModelList.
                                areaList.add(villageModelList.get(i).getVillageName());
                            }
                            adapter.notifyDataSetChanged();
                            initVillageData();
                        } else {
                            ll_sel_area.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // If "desc" is missing, getString throws, and the catch below swallows the
                        // error without a toast.
                        MyToast(json.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                MyToast(s);
            }
        });
    }

    /**
     * Sets ll_sel_area to 90 pixels, shows the current-position block and hides ll_contant. It
     * then replaces the row listener so taps read villageModelList instead of areaModelList.
     */
    private void initVillageData() {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_sel_area.getLayoutParams(); //取控件当前的布局参数

        linearParams.height = 90;// 将控件的高强制设成90像素

        ll_nowposition.setVisibility(View.VISIBLE);
        ll_contant.setVisibility(View.GONE);
        ll_sel_area.setLayoutParams(linearParams); //使设置好的布局参数应用到控件中


        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("TAG", "pos==" + position);
                // Unlike area taps, village taps write only "QUYU", not "PPPP", and pass the
                // village's own area id.
                Area = villageModelList.get(position).getVillageName();
                SharedPreferencesUtils.setSharedPreferences(getApplicationContext(), "QUYU", villageModelList.get(position).getVillageName());

                Intent intent = new Intent(SelectAreaActivity.this, SelectPlotActivity.class);
                intent.putExtra("areaId", villageModelList.get(position).getAreaId());
                startActivity(intent);
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the progress dialog, and both callbacks dismiss it. areaList is cleared at once, but
     * the adapter is not notified until a success callback runs, so after a failure the old rows
     * stay drawn over an empty list.
     */
    private void findArea(String area) {
        dialog();
        areaModelList = new ArrayList<>();
        areaList.clear();


        String url = "http://api.example/AppService/cityArea/queryAreaByName.do";
        RequestParams params = new RequestParams();
        params.addBodyParameter("cityId", cityId);
        params.addBodyParameter("area", area);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    String response = json.getString("response");
                    if ("200".equals(response)) {
                        Gson gson = new Gson();
                        // New names are appended without clearing again, relying on the clear done
                        // before the request was sent.
                        areaModelList = gson.fromJson(json.optString("data"), new TypeToken<List<AreaModel>>() {
                        }.getType());
                        if (areaModelList != null && areaModelList.size() > 0) {
                            for (int i = 0; i < areaModelList.size(); i++) {
                                areaList.add(areaModelList.get(i).getArea());
                            }
                        } else {
                            ll_sel_area.setVisibility(View.GONE);
                        }
                    } else {
                        // Any code other than "200" toasts this fixed message rather than the
                        // server's description.
                        MyToast("没有该小区哦亲!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismiss();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, so the last tapped name overwrites "QUYU" even when another screen
        // stored a different value in the meantime.
        SharedPreferencesUtils.setSharedPreferences(getApplicationContext(), "QUYU", Area);

    }
}
