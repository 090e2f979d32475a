/*
 * Lets the user pick a residential community from server data and then record or change that
 * choice. Two lists share the screen: the paged, searchable XListView is filled from queryByArea
 * using areaId, and the plain ListView is filled once from queryByGPS using stored coordinates;
 * the isCurrentCity extra decides which one shows first. Tapping a row compares it with the saved
 * villageId, then posts either addTab or changeVillage depending on the myFlage1 preference. It
 * then opens ToatalActivity when the row's userId is positive, or a popup otherwise. initView must
 * run before initData and initListener because both use the views and extras it reads.
 */
package com.garlaren.handkerchief.ui.activity.select;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.bean.VillageModel;
import com.garlaren.handkerchief.db.DbManager;
import com.garlaren.handkerchief.global.GlobalApplication;
import com.garlaren.handkerchief.ui.activity.BaseActivity;
import com.garlaren.handkerchief.ui.activity.add.ToatalActivity;
import com.garlaren.handkerchief.utils.LogUtils;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectPlotActivity extends BaseActivity implements XListView.IXListViewListener {

    private ImageView iv_back;
    private EditText city_search_edittext;
    private XListView list_view;
    /**
     * Starts as the intent extra and is replaced by the first GPS result's areaId; it is sent with
     * every area query and saved under "AreaId" in onPause.
     */
    String areaId;
    private TextView tv_title;
    private LinearLayout ll_container;
    /**
     * Row count is computed once in initData; the popup takes three quarters of this width.
     */
    private ArrayList<Map<String, Object>> schoolList;
    private int screenWidht;
    private int screenHeight;
    private PopupWindow popupWindow;
    TextView tv_current_area;
    private double latitude;
    private double longitude;
    /**
     * Rows of the GPS list (listView1); positions tapped there index this list directly, with no
     * header offset.
     */
    private List<VillageModel> data1 = new ArrayList<>();
    private ListView listView1;
    /**
     * Created on the activity's thread, so the delayed refresh and load-more runnables run there
     * and may touch views.
     */
    private Handler mHandler = new Handler();

    /**
     * Zero-based page index for queryByArea; page 0 clears villageModelList, and any higher page
     * appends to it.
     */
    int page;
    private int pages = 0;

    /**
     * Accumulates every page loaded so far for the XListView; item clicks index into it.
     */
    List<VillageModel> villageModelList = new ArrayList<>();
    List<VillageModel> villageModelListall;
    /**
     * Holds only the most recent page before it is appended to villageModelList.
     */
    List<VillageModel> TempvillageModelList = new ArrayList<>();
    private boolean isRefreshing = false;
    private ImageView search_check;
    private VillageModel villageModel;


    /**
     * Taken from the intent; true starts on the GPS list, false starts on the paged area list.
     */
    private boolean isCurrentCity = false;


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_check) {
            if (city_search_edittext.getText().toString().trim().equals("")) {
                ToastUtils.show(getApplicationContext(), "搜索内容不能为空！");
                return;
            }else {

                pages = 0;
                if (isCurrentCity) {
                    listView1.setVisibility(View.GONE);
                    list_view.setVisibility(View.VISIBLE);
                    getvillageData(pages);

                } else {
                    listView1.setVisibility(View.GONE);
                    list_view.setVisibility(View.VISIBLE);
                    getvillageData(pages);
                }
            }
        }
        if (v.getId() == R.id.iv_backPPP) {
            finish();
        }
    }

    @Override
    public void initView() {

        // Views below are looked up in activity_select_school, so setContentView must come first.
        setContentView(R.layout.activity_select_school);
        villageModel = new VillageModel();

        listView1 = (ListView) findViewById(R.id.list_view1);
        tv_current_area = (TextView) findViewById(R.id.tv_current_area);
        iv_back = (ImageView) findViewById(R.id.iv_backPPP);
        list_view = (XListView) findViewById(R.id.list_view);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);

        areaId = getIntent().getStringExtra("areaId");

        city_search_edittext = (EditText) findViewById(R.id.city_search_edittext);
        search_check = (ImageView) findViewById(R.id.search_check);

        iv_back.setOnClickListener(this);
        // Shows the XListView footer so that scrolling to the end calls onLoadMore.
        list_view.setPullLoadEnable(true);
        list_view.setXListViewListener(this);

        isCurrentCity = getIntent().getBooleanExtra("isCurrentCity", false);


    }

    @Override
    public void initData() {

        screenWidht = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        tv_title.setText("选择小区");

        if (isCurrentCity) {
            getdataFromlnglat();
            list_view.setVisibility(View.GONE);
            listView1.setVisibility(View.VISIBLE);
        } else {
            getvillageData(pages);
            listView1.setVisibility(View.GONE);
            list_view.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Posts the stored latitude and longitude to queryByGPS and shows the result in listView1.
     * Double.parseDouble throws if the stored text is not a number, before any request is sent.
     */
    private void getdataFromlnglat() {


        data1.clear();

        latitude = Double.parseDouble(SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "lat"));
        longitude = Double.parseDouble(SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "lng"));
        Log.i("TAG", "latitude=" + latitude);
        Log.i("TAG", "longitude=" + longitude);
        String url = "http://www.village-app.example/Service/village/queryByGPS.do";
        RequestParams params = new RequestParams();
        params.addBodyParameter("lng", "" + longitude);
        params.addBodyParameter("lat", "" + latitude);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A "response" of "200" means success; any other code shows the server's "desc"
                // text instead. Malformed JSON is only printed.
                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    if ("200".equals(json.getString("response"))) {
                        JSONArray mjson = json.getJSONArray("data");
                        data1 = JSON.parseArray(mjson.toString(), VillageModel.class);
                        listView1.setAdapter(new PlotAdapter(SelectPlotActivity.this, data1));
                        // Later area queries and the value saved in onPause use the first nearby
                        // community's areaId.
                        if (!data1.isEmpty()) areaId = data1.get(0).areaId;
                        if (villageModel != null) {
                        }
                    } else {
                        MyToast(json.getString("desc"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                MyToast(s);
            }
        });
    }


    /**
     * Requests one page of communities for areaId, filtered by the trimmed search text, with a
     * progress dialog that both callbacks dismiss. The parameter shadows the field of the same
     * name. Each success builds a new adapter over the whole accumulated list, so earlier pages
     * stay visible.
     */
    private void getvillageData(int pages) {

        dialog();
        TempvillageModelList.clear();

        // Example: a search or pull-to-refresh passes 0 and empties the list first; load-more
        // passes 1, 2 and so on and keeps the old rows.
        if (pages == 0) {
            villageModelList.clear();
        }
        String url = "http://www.village-app.example/Service/village/queryByArea.do";
        RequestParams params = new RequestParams();
        params.addBodyParameter("areaId", areaId);
        params.addBodyParameter("pages", String.valueOf(pages));
        params.addBodyParameter("villageName", city_search_edittext.getText().toString().trim());

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismiss();

                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    Log.i("TAG", "json==" + json.toString());
                    if ("200".equals(json.getString("response"))) {

                        JSONArray mjson = json.getJSONArray("data");
                        TempvillageModelList = JSON.parseArray(mjson.toString(), VillageModel.class);
                        villageModelList.addAll(TempvillageModelList);

                        list_view.setAdapter(new PlotAdapter(SelectPlotActivity.this, villageModelList));// 将获取到的数据设置给adapter

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismiss();
            }
        });
    }

    @Override
    public void initListener() {
        search_check.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // XListView 带有下拉刷新头部，所以位置减 1
                VillageModel villageModel = villageModelList.get(position - 1);
                if (villageModel.getVillageId().equals(SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "villageId"))) {
                    ToastUtils.show(getApplicationContext(), "您已经在该小区，无需更换!");
                } else {
                    if (SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "myFlage1").equals("false")) {
                        SaveAraeData(villageModel.getVillageId(), villageModel.getVillageName());
                    }
                    if (SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "myFlage1").equals("true")) {
                        resetArea(villageModel.getVillageId());
                    }

                    //判断userId大于0，就直接跳转到特惠，否则就弹出来对话框
                    if (Integer.parseInt(villageModel.getUserId()) > 0) {
                        // Only this list stores the tapped villageId before opening
                        // ToatalActivity; the GPS list leaves storing to the addTab callback.
                        SharedPreferencesUtils.setSharedPreferences(getApplicationContext(), "villageId", villageModel.villageId);
                        Intent intent = new Intent(SelectPlotActivity.this, ToatalActivity.class);
                        startActivity(intent);
                    } else {
                        showPopupWindow(villageModel.getVillageName(), villageModel.getVillageId());
                    }

                }
            }
        });


        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.i("TAG", "pios===" + position);
                VillageModel villageModel = data1.get(position);
                Log.i("TAG", "userId===" + villageModel.getUserId());
                if (villageModel.getVillageId().equals(SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "villageId"))) {
                    ToastUtils.show(getApplicationContext(), "您已经在该小区，无需更换!");
                } else {
                    if (SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "myFlage1").equals("false")) {
                        SaveAraeData(villageModel.getVillageId(), villageModel.getVillageName());
                    }
                    if (SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "myFlage1").equals("true")) {
                        resetArea(villageModel.getVillageId());
                    }

                    //判断userId大于0，就直接跳转到特惠，否则就弹出来对话框
                    if (Integer.parseInt(villageModel.getUserId()) > 0) {
                        Intent intent = new Intent(SelectPlotActivity.this, ToatalActivity.class);
                        startActivity(intent);
                    } else {
                        showPopupWindow(villageModel.getVillageName(), villageModel.getVillageId());
                    }

                }

            }
        });

    }

    /**
     * Posts the logged-in user's id from the local user table with the chosen villageId to addTab.
     * Only a "200" reply saves villageId and villageName to preferences, so on failure the stored
     * community stays as it was.
     */
    private void SaveAraeData(final String villageId, final String villageName) {
        dialog();
        String url = "http://www.village-app.example/Service/tab/addTab.do";
        RequestParams params = new RequestParams();
        String userId = DbManager.getWUserDao(getApplicationContext()).getUser().getUserId();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("villageId", villageId);
        Log.i("TAG", "villageId==plot==" + villageId);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismiss();

                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    if ("200".equals(json.getString("response"))) {
                        SharedPreferencesUtils.setSharedPreferences(getApplicationContext(), "villageId", villageId);
                        SharedPreferencesUtils.setSharedPreferences(getApplicationContext(), "villageName", villageName);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismiss();
                MyToast(s);
            }
        });

    }


    /**
     * Shows a centred popup for a community whose row has no positive userId. Cancel dismisses it,
     * opens ToatalActivity and stores "disable" as "false". The other button passes the village id
     * and name to ShenQingQuZhangActivity under "areaId" and "area", also saves them to
     * preferences, and leaves the popup open.
     */
    protected void showPopupWindow(final String villageName, final String villageId) {


        View view = View.inflate(SelectPlotActivity.this, R.layout.pop_shenqing_quzhang, null);

        TextView tv_shenqing = (TextView) view.findViewById(R.id.tv_shenqing);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(SelectPlotActivity.this, ToatalActivity.class);
                startActivity(intent);
                SharedPreferencesUtils.setSharedPreferences(getApplicationContext(), "disable", "false");
            }
        });
        tv_shenqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectPlotActivity.this, ShenQingQuZhangActivity.class);
                intent.putExtra("areaId", villageId);
                intent.putExtra("area", villageName);
                SharedPreferencesUtils.setSharedPreferences(getApplicationContext(), "areaId", villageId);
                SharedPreferencesUtils.setSharedPreferences(getApplicationContext(), "area", villageName);
                startActivity(intent);
            }
        });

        // The integer division runs first: a 1080-pixel screen gives 1080 / 4 = 270, times 3 =
        // 810. A 1079-pixel screen gives 269 * 3 = 807.
        popupWindow = new PopupWindow(view, screenWidht / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置popwindow的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        //popupWindow在 view弹出显示窗口
        popupWindow.showAtLocation(ll_container, Gravity.CENTER, 0, 0);
        // The paged list turns gray while the popup is open; the dismiss listener below turns it
        // back to white.
        list_view.setBackgroundResource(R.color.gray);
        //popupWindow消失时还原原来背景色
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                list_view.setBackgroundResource(R.color.white);
            }
        });

    }


    @Override
    public void onRefresh() {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pages = 0;
                getvillageData(pages);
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
                getvillageData(pages);
                onLoad();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the application-wide location client when this screen is destroyed.
        GlobalApplication.mLocationClient.stop();
    }

    private void findArea(String area, int pages) {
        Log.i("TAG", "pages=" + pages);
        Log.i("TAG", "areaId=" + areaId);
        dialog();
        TempvillageModelList.clear();
        if (pages == 0) {
            villageModelList.clear();
            Log.i("TAG", "villageModelList.clear()=");
        }
        String url = "http://www.village-app.example/Service/village/queryByName.do";
        RequestParams params = new RequestParams();
        params.addBodyParameter("villageName", area);
        params.addBodyParameter("areaId", areaId);
        params.addBodyParameter("pages", String.valueOf(pages));

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismiss();
                try {
                    Log.i("TAG", "responseInfo=" + responseInfo.result.toString());


                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    if ("200".equals(json.getString("response"))) {

                        Gson gson = new Gson();
                        TempvillageModelList = gson.fromJson(json.optString("data"), new TypeToken<List<VillageModel>>() {
                        }.getType());
                        villageModelList.addAll(TempvillageModelList);

                        list_view.setAdapter(new PlotAdapter(SelectPlotActivity.this, villageModelList));// 将获取到的数据设置给adapter

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismiss();
            }
        });
    }


    /**
     * Caches a row's two text views in the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView tv_loc;
        TextView tv_state;

        private ViewHolder(View convertView) {
            tv_loc = (TextView) convertView.findViewById(R.id.tv_loc);
            tv_state = (TextView) convertView.findViewById(R.id.tv_state);
        }

        /**
         * The first call on a newly inflated row finds no tag, builds the holder and stores it;
         * later calls on the same recycled view return that holder.
         */
        public static ViewHolder getHolder(View convertView) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }

    /**
     * Binds a list of communities to rows showing the name and an open or not-open state. It keeps
     * the list reference it is given rather than copying it.
     */
    class PlotAdapter extends BaseAdapter {

        Context context;
        List<VillageModel> mVillageModelList;


        public PlotAdapter(Context context, List<VillageModel> villageModelList) {
            super();
            this.context = context;
            this.mVillageModelList = villageModelList;
            // The list must be non-null here; the size call would throw on null.
            LogUtils.e(getClass(), "size:" + mVillageModelList.size());
        }

        @Override
        public int getCount() {
            return mVillageModelList.size();
        }

        @Override
        public VillageModel getItem(int position) {
            return mVillageModelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id argument that item listeners receive is always 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.list_item_plot, null);
            }

            ViewHolder holder = ViewHolder.getHolder(convertView);
            VillageModel villageModel = mVillageModelList.get(position);
            holder.tv_loc.setText(villageModel.getVillageName());
            // Status "0" shows 未开通 and "1" shows 已开通. For any other value the text is not set, so
            // a recycled row keeps what it showed before.
            if (villageModel.getStatus().equals("0")) {
                holder.tv_state.setText("未开通");
            } else if (villageModel.getStatus().equals("1")) {
                holder.tv_state.setText("已开通");
            }

            return convertView;
        }
    }

    /**
     * Closes the XListView's refresh header and load-more footer and sets the refresh-time label.
     */
    private void onLoad() {
        list_view.stopRefresh();
        list_view.stopLoadMore();
        list_view.setRefreshTime("刚刚");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the current areaId under "AreaId" whenever the screen leaves the foreground,
        // including any value taken from the GPS results.
        SharedPreferencesUtils.setSharedPreferences(getApplication(), "AreaId", areaId);


    }

    /**
     * Asks changeVillage to move the user from the saved villageId (beforeId) to toId. The userId
     * comes from preferences here, while addTab takes it from the local database.
     */
    private void resetArea(final String toId) {
        dialog();
        String url = "http://www.village-app.example/Service/village/changeVillage.do";
        RequestParams params = new RequestParams();

        //***********换小区**************
        params.addBodyParameter("userId", SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "userId"));
        params.addBodyParameter("beforeId", SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "villageId"));
        params.addBodyParameter("toId", toId);

        Log.i("TAG", "beforeId=" + SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "villageId"));
        Log.i("TAG", "toId=" + toId);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    if ("200".equals(json.getString("response"))) {
                        ToastUtils.show(getApplicationContext(),"您的更换小区申请已提交成功，请等候通知!");
                        // Setting myFlage1 to "false" means the next selection goes through addTab
                        // instead of another change request. The saved villageId is not updated
                        // here.
                        SharedPreferencesUtils.setSharedPreferences(getApplicationContext(), "myFlage1", String.valueOf(false));

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismiss();
            }
        });
    }
}
