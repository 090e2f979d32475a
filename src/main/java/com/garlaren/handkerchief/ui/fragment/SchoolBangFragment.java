/*
 * Shows a list of nearby help posts under a grid of category tags. initData starts a location
 * client with myListener, reads the user id from the local database and requests the tags. When
 * tags arrive, they fill lable_grid_view, whose header view is then added to the list. When a GPS
 * or network fix arrives, myListener stores the coordinates and calls getnearByHelpData. That
 * method posts the page, user id and coordinates, then builds a new HelpListAdapter from the
 * parsed reply. The views found in onSuccess must exist before initListener and these callbacks
 * use them.
 */
package com.garlaren.handkerchief.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.bean.NearlifeModel;
import com.garlaren.handkerchief.bean.TagModel;
import com.garlaren.handkerchief.db.DbManager;
import com.garlaren.handkerchief.global.GlobalApplication;
import com.garlaren.handkerchief.ui.activity.schoolbang.HelpDetailActivity;
import com.garlaren.handkerchief.ui.activity.schoolbang.MyHelpActivity;
import com.garlaren.handkerchief.ui.activity.schoolbang.NewHelpActivity;
import com.garlaren.handkerchief.ui.activity.select.SelectCityActivity;
import com.garlaren.handkerchief.utils.ToastUtils;
import com.garlaren.handkerchief.view.HotCityGridView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校园帮Fragment
 */
public class SchoolBangFragment extends BaseFragment {


    /**
     * Pull-to-refresh wrapper; its inner ListView from getRefreshableView holds both the tag
     * header and the help rows.
     */
    private PullToRefreshListView list_view;
    private TextView tv_new_help;
    private TextView tv_my_help;
    private Intent intent;
    private String userId;
    /**
     * Replaced as a whole by each nearby-help reply, and a new adapter is built over it rather
     * than notifying the old one.
     */
    private List<NearlifeModel> nearlifeModelList;
    private List<Map<String, Object>> list;
    private SwipeRefreshLayout swipe_layout;
    private HelpListAdapter adapter;
    /**
     * Sent as text in the "pages" body parameter, so 0 goes out as "0".
     */
    private int page = 0;
    /**
     * Both stay 0.0 until myListener gets a GPS or network fix; onClick and getnearByHelpData read
     * them.
     */
    double longitude;
    double latitude;
    /**
     * Inflated in onSuccess with no parent, so it can be added as a list header once the tag data
     * has been loaded.
     */
    View headLableGridView;
    HotCityGridView lable_grid_view;

    @Override
    protected void initListener() {


        // The fragment itself is the click listener, so both text views are routed to onClick by
        // view id.
        tv_new_help.setOnClickListener(this);
        tv_my_help.setOnClickListener(this);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Asks the inner ListView, whose getItemAtPosition accounts for header views when
                // mapping the clicked position to a row item.
                NearlifeModel nearlifeModel = (NearlifeModel) list_view.getRefreshableView().getItemAtPosition(position);
                intent = new Intent(getActivity(), HelpDetailActivity.class);
                // For this putExtra overload to compile, NearlifeModel must be Serializable or
                // Parcelable.
                intent.putExtra("nearlifeModel", nearlifeModel);
                intent.putExtra("flag", "0");
                startActivity(intent);
            }
        });
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only clears the swipe indicator straight away; nothing is requested here.
                swipe_layout.setRefreshing(false);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_new_help://跳转到新建帮 页面
                intent = new Intent(getActivity(), NewHelpActivity.class);
                // Sent as double extras, so they are 0.0 if the tap comes before any location fix.
                intent.putExtra("lng", longitude);
                intent.putExtra("lat", latitude);
                startActivity(intent);
                break;
            case R.id.tv_my_help://跳转到我的帮忙页面
                intent = new Intent(getActivity(), MyHelpActivity.class);
                intent.putExtra("flag", "0");
                startActivity(intent);
                break;
        }
    }

    /**
     * 展示附近的帮忙数据
     */
    private void setOrNotifyAdapter() {
        // setAdapter replaces any earlier adapter, so each reply replaces the shown rows instead
        // of appending to them.
        adapter = new HelpListAdapter(getActivity(), nearlifeModelList);
        list_view.setAdapter(adapter);
    }

    @Override
    protected View onSuccess() {
        successView = View.inflate(getActivity(), R.layout.fragment_schoolbang, null);

        list_view = (PullToRefreshListView) successView.findViewById(R.id.list_view);
        tv_new_help = (TextView) successView.findViewById(R.id.tv_new_help);
        tv_my_help = (TextView) successView.findViewById(R.id.tv_my_help);
        swipe_layout = (SwipeRefreshLayout) successView.findViewById(R.id.swipe_layout);

        // The header's grid is looked up once here; getTagData later fills it through
        // lable_grid_view.
        headLableGridView = View.inflate(getActivity(),R.layout.school_lable,null);
        lable_grid_view = (HotCityGridView)headLableGridView.findViewById(R.id.lable_grid_view);
        return successView;
    }

    @Override
    protected void initData() {
        // The client lives in a static field of GlobalApplication, and a new one is created each
        // time initData runs. initLocation is called after the client exists and before start.
        GlobalApplication.mLocationClient = new LocationClient(context);
        GlobalApplication.initLocation();
        GlobalApplication.mLocationClient.registerLocationListener(myListener);    //注册监听函数
        //启动定位
        GlobalApplication.mLocationClient.start();

        // The user id comes from the local user table and is needed by the nearby-help request
        // body.
        userId = DbManager.getWUserDao(context).getUser().getUserId();
        // This runs alongside the location request, so either reply may come back first.
        getTagData();
    }

    /**
     * 展示附近的帮忙
     */
    private void getnearByHelpData() {
        // Resets to an empty list before sending; the success callback later assigns the parsed
        // result.
        nearlifeModelList = new ArrayList<>();
        String url = "http://www.campushelp.example/HelpService/life/query.do";
        RequestParams params = new RequestParams();
        params.addBodyParameter("pages", page + "");
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("lng", longitude + "");
        params.addBodyParameter("lat", latitude + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The reply must be a JSON object, otherwise JSONException is caught below and
                    // the list is left unchanged.
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    // The status is compared as text. In a reply like
                    // {"response":"200","data":[...]}, optString returns the array's JSON text for
                    // Gson. A missing "data" field gives "", for which Gson returns null, and that
                    // null case is skipped.
                    if ("200".equals(json.getString("response"))) {
                        Gson gson = new Gson();
                        nearlifeModelList = gson.fromJson(json.optString("data"), new TypeToken<List<NearlifeModel>>() {
                        }.getType());
                        if (nearlifeModelList != null) {
                            setOrNotifyAdapter();
                        }
                    } else {
                        // On a non-200 status the server's "desc" text is shown; a missing "desc"
                        // throws JSONException instead.
                        ToastUtils.show(context, json.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The failure message from the HTTP layer is shown as it is.
                ToastUtils.show(context, s);
            }
        });
    }

    /**
     * 获取lable数据
     */

    List<TagModel> tagName = new ArrayList<>();

    private void getTagData() {
        String url = "http://www.campushelp.example/HelpService/life/queryLifeCat.do";
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    if ("200".equals(json.getString("response"))) {
                        Gson gson = new Gson();
                        tagName = gson.fromJson(json.optString("data"), new TypeToken<List<TagModel>>() {
                        }.getType());
                        if (tagName != null) {
                            // The adapter is attached before the header is added to the list.
                            lable_grid_view.setAdapter(new LableAdapter(tagName));
                            list_view.getRefreshableView().addHeaderView(headLableGridView);
                        }
                    } else {
                        ToastUtils.show(context, json.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.show(context, s);
            }
        });
    }


    /**
     * GPS and network fixes both store the coordinates and request nearby help. An offline fix
     * only logs, and server, network and criteria errors show a toast. The client is stopped after
     * every callback, so each start gives one reading.
     */
    public BDLocationListener myListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                Log.e(SelectCityActivity.class.getSimpleName(), "GPS定位成功");
                location.getCity();    //获取城市
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                getnearByHelpData();

            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                Log.e(SelectCityActivity.class.getSimpleName(), "网络定位成功");
                location.getCity();    //获取城市
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                // Only the network branch shows this waiting toast before sending the request.
                ToastUtils.show(context, "正在定位，请稍候。。。");
                getnearByHelpData();
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {//离线定位结果
                Log.e(SelectCityActivity.class.getSimpleName(), "离线定位成功");
                location.getCity();    //获取城市
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                ToastUtils.show(context, "服务器发生异常");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                ToastUtils.show(context, "网络连接失败");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                ToastUtils.show(context, "请检查是否处于飞行模式");
            }
            //停止定位
            GlobalApplication.mLocationClient.stop();
        }
    };

    /*
    * 帮忙listAdapter
    * */
    class HelpListAdapter extends BaseAdapter {
        /**
         * Loads each row's image from its URL into the ImageView through xUtils.
         */
        private final BitmapUtils bitmapUtils;
        private Context context;
        List<NearlifeModel> mNearlifeModelList;

        public HelpListAdapter(Context context, List<NearlifeModel> nearlifeModelList) {
            this.context = context;
            // Keeps the caller's list object, so getCount and getItem read that same list.
            this.mNearlifeModelList = nearlifeModelList;
            this.bitmapUtils = new BitmapUtils(context);
        }

        @Override
        public int getCount() {
            return mNearlifeModelList.size();
        }

        @Override
        public NearlifeModel getItem(int position) {
            return mNearlifeModelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions; they are not stable across data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused, and a new one is inflated only when none is given.
            View mView = convertView;
            if (mView == null) {
                mView = View.inflate(context, R.layout.list_item_help, null);
            }
            NearlifeModel nearlifeModel = mNearlifeModelList.get(position);
            // The holder is cached in the view's tag, so each row view runs its findViewById calls
            // only once.
            ViewHolder viewHolder = ViewHolder.getHolder(mView);
            // The image address is the site root joined with the relative path from getPics.
            bitmapUtils.display(viewHolder.iv_image, "http://www.campushelp.example/" + nearlifeModel.getPics());
            viewHolder.tv_title.setText(nearlifeModel.getLifeTitle());
            viewHolder.tv_price.setText(nearlifeModel.getReward());
            viewHolder.tv_time.setText(nearlifeModel.getPublishTime());
            viewHolder.tv_username.setText("通过发布者的Id获得name");
            viewHolder.tv_state.setText(nearlifeModel.getRewardType());
            return mView;
        }
    }

    static class ViewHolder {
        ImageView iv_image;
        TextView tv_title;
        TextView tv_price;
        TextView tv_time;
        TextView tv_username;
        TextView tv_state;

        private ViewHolder(View mView) {
            iv_image = (ImageView) mView.findViewById(R.id.iv_image);
            tv_title = (TextView) mView.findViewById(R.id.tv_title);
            tv_price = (TextView) mView.findViewById(R.id.tv_price);
            tv_time = (TextView) mView.findViewById(R.id.tv_time);
            tv_username = (TextView) mView.findViewById(R.id.tv_username);
            tv_state = (TextView) mView.findViewById(R.id.tv_state);
        }

        public static ViewHolder getHolder(View mView) {
            // This assumes a view's tag is only ever set to a ViewHolder; any other tag type would
            // make the cast fail.
            ViewHolder viewHolder = (ViewHolder) mView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(mView);
                mView.setTag(viewHolder);
            }
            return viewHolder;
        }
    }


    /**
     * An inner class rather than static, because getView calls the fragment's getActivity to
     * inflate each label view.
     */
    class LableAdapter extends BaseAdapter {
        List<TagModel> mTagName;

        public LableAdapter(List<TagModel> tagName) {
            mTagName = tagName;
        }

        @Override
        public int getCount() {
            return mTagName.size();
        }

        @Override
        public TagModel getItem(int position) {
            return mTagName.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View mView = convertView;
            if (mView == null) {
                mView = View.inflate(getActivity(), R.layout.lable_view, null);
            }
            LableViewHolder lable_viewHolder = LableViewHolder.getHolder(mView);
            TagModel tagModel = getItem(position);
            // Each grid cell shows the category name of the tag at that position.
            lable_viewHolder.tv_lable.setText(tagModel.getLfCatName());
            return mView;
        }
    }

    static class LableViewHolder {
        TextView tv_lable;

        private LableViewHolder(View mView) {
            tv_lable = (TextView) mView.findViewById(R.id.tv_lable);
        }

        public static LableViewHolder getHolder(View mView) {
            // Same tag caching as ViewHolder: the first call finds tv_lable and stores the holder,
            // and later calls on a recycled view reuse it.
            LableViewHolder lable_viewholder = (LableViewHolder) mView.getTag();
            if (lable_viewholder == null) {
                lable_viewholder = new LableViewHolder(mView);
                mView.setTag(lable_viewholder);
            }
            return lable_viewholder;
        }
    }
}
