/*
 * Lists the current user's help entries with pull-to-refresh paging, in one of two modes chosen by
 * the "flag" intent extra. With "1", it loads from the queryMyToLifeHelps endpoint under the title
 * 我的帮单; with any other value, it loads from queryMyLifeHelps under 我的求助. Radio tabs, two status
 * buttons and pull gestures change only the shared fields type and page, then call that mode's
 * fetch method. Each fetch posts page, the stored user id and type, parses the "data" array into
 * NearlifeModel objects and installs a new MyHelpAdapter over them. The inner adapter draws each
 * row's status label and action buttons, and routes taps to the complaint or cancel screens or to
 * a status update that fetches again.
 */
package com.garlaren.handkerchief.ui.activity.schoolbang;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.bean.NearlifeModel;
import com.garlaren.handkerchief.db.DbManager;
import com.garlaren.handkerchief.ui.activity.BaseActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述： 我的帮助
 */
public class MyHelpActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Back control; clicking it finishes the activity (wired in initListener, handled in onClick).
     */
    private TextView iv_back;
    private PullToRefreshListView list_view;
    private Intent intent;
    private MyHelpAdapter adapter;
    private RadioGroup radio_group;
    private TextView tv_title;
    private Button btn_01, btn_02, btn_03, btn_04, btn_05;
    private LinearLayout ll_tab;
    private Button bt_sus;
    private Button bt_tousu;
    String status;
    /**
     * Zero-based page index, posted as the "pages" body parameter. Pulling up adds one; pulling
     * down subtracts one but never goes below 0.
     */
    private int page = 0;
    String typeStatus = "1";
    /**
     * Screen mode. initView overwrites this default with the intent extra, and every later
     * flag.equals call needs that extra to be present. "1" selects the 帮单 endpoint and layout;
     * other values select 求助.
     */
    private String flag = "0";
    /**
     * Set when a pull starts a request. It is cleared once the refresh indicator is closed, either
     * after a response or at once on failure, so a second pull during a pending request only
     * closes the indicator.
     */
    private boolean isRefreshing;
    /**
     * Row index last acted on through an adapter button. The adapter writes it and passes it on to
     * the cancel screen.
     */
    private int pos = -1;

    /**
     * Filter code posted as "type". It stays null until a tab or status button sets it, so the
     * loads from initData and onResume run with whatever value it holds at that moment.
     */
    private String type;
    /**
     * Holds the most recent fetch result. Each fetch first replaces it with a new empty list, then
     * with the parsed list, and a new adapter is built on that same list object.
     */
    private List<NearlifeModel> myLifeHelpsList;
    private String userId;
    private   List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private boolean isItemClick = false;
    private String myType;


    @Override
    public void initView() {
        setContentView(R.layout.activity_my_help);

        iv_back = (TextView) findViewById(R.id.iv_back);
        list_view = (PullToRefreshListView) findViewById(R.id.list_view);
        ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
        // flag must be read here before the branch below and before any fetch, since every fetch
        // path chooses its endpoint by this value.
        flag = getIntent().getStringExtra("flag");
        tv_title = (TextView) findViewById(R.id.tv_title);
        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        btn_01 = (Button) findViewById(R.id.btn_01);
        btn_02 = (Button) findViewById(R.id.btn_02);
        btn_03 = (Button) findViewById(R.id.btn_03);
        btn_04 = (Button) findViewById(R.id.btn_04);
        btn_05 = (Button) findViewById(R.id.btn_05);
        bt_sus = (Button) findViewById(R.id.bt_sus);
        bt_tousu = (Button) findViewById(R.id.bt_tousu);
        bt_sus.setBackgroundResource(R.drawable.ts_01);
        bt_sus.setTextColor(getResources().getColor(R.color.white));
        bt_tousu.setBackgroundResource(R.drawable.ts_02);
        bt_tousu.setTextColor(getResources().getColor(R.color.tousuColor));
        // Mode "1" drops btn_03, which leaves four tabs. Other modes remove all children and add
        // the five buttons back in a fixed order, so the tab order does not depend on the layout.
        if (flag.equals("1")) {
            radio_group.removeView(btn_03);
            tv_title.setText("我的帮单");
        } else {
            radio_group.removeAllViews();
            radio_group.addView(btn_01);
            radio_group.addView(btn_02);
            radio_group.addView(btn_03);
            radio_group.addView(btn_04);
            radio_group.addView(btn_05);
            tv_title.setText("我的求助");
        }
        /*
        封装下拉刷新的数据
         */
        list_view.setMode(PullToRefreshBase.Mode.BOTH);
        // The arguments (true, true) apply these labels to both the header (pull-down) and footer
        // (pull-up) indicators.
        list_view.getLoadingLayoutProxy(true, true).setPullLabel("上拉刷新");// 刚下拉时，显示的提示
        list_view.getLoadingLayoutProxy(true, true).setReleaseLabel("松开以刷新");// 松开时
        list_view.getLoadingLayoutProxy(true, true).setRefreshingLabel("加载数据中...");
        list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only one request is started per pull. If a refresh is already in flight, the
                // indicator is simply closed after 1 s.
                if (!isRefreshing) {
                    isRefreshing = true;

                    // 下拉刷新
                    if (list_view.isHeaderShown()) {
                        // Pulling down moves back one page; for example, page 2 becomes 1 and page
                        // 1 is fetched. At page 0 the index stays 0 and page 0 is reloaded.
                        if (page > 0) {
                            page--;
                            if (flag.equals("1")){
                                getMyHelpInfoData();
                            }else {
                                getHelpInfoData();
                            }
                        } else {
                            page = 0;
                            if (flag.equals("1")){
                                getMyHelpInfoData();
                            }else {
                                getHelpInfoData();
                            }
                        }
                    } else if (list_view.isFooterShown()) {
                        // 上拉刷新
                        page++;
                        if (flag.equals("1")){
                            getMyHelpInfoData();
                        }else {
                            getHelpInfoData();
                        }
                    }
                } else {
                    list_view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            list_view.onRefreshComplete();
                            isRefreshing = false;
                        }
                    }, 1000);
                }

            }

        });

        // This click handler does nothing. The listener installed in initListener takes its place
        // whenever that method runs later.
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.bt_sus:
                // The status button's code is 4 in mode "0" and 3 in mode "1", the same codes
                // btn_05 sets. If flag is neither value, the preset "4" remains.
                type = "4";
                if (flag.equals("0")) {
                    type = "4";
                } else if (flag.equals("1")) {
                    type = "3";
                }
                // Swaps the two button styles so the pressed one gets the ts_01 background with
                // white text and the other gets ts_02.
                bt_sus.setBackgroundResource(R.drawable.ts_01);
                bt_sus.setTextColor(getResources().getColor(R.color.white));
                bt_tousu.setBackgroundResource(R.drawable.ts_02);
                bt_tousu.setTextColor(getResources().getColor(R.color.tousuColor));
                // The list is the object the current adapter was built on, so clearing it empties
                // the visible rows before the new request returns.
                if (myLifeHelpsList != null) {
                    myLifeHelpsList.clear();
                }
                if (flag.equals("1")) {
                    getMyHelpInfoData();
                } else {
                    getHelpInfoData();
                }
                break;

            case R.id.bt_tousu:
                // Complaint-side code is 5 in mode "0" and 4 in mode "1". Unlike bt_sus, type
                // keeps its previous value when flag matches neither.
                if (flag.equals("0")) {
                    type = "5";
                } else if (flag.equals("1")) {
                    type = "4";
                }

                bt_sus.setBackgroundResource(R.drawable.ts_02);
                bt_sus.setTextColor(getResources().getColor(R.color.tousuColor));
                bt_tousu.setBackgroundResource(R.drawable.ts_01);
                bt_tousu.setTextColor(getResources().getColor(R.color.white));
                if (myLifeHelpsList != null) {
                    myLifeHelpsList.clear();
                }
                if (flag.equals("1")) {
                    getMyHelpInfoData();
                } else {
                    getHelpInfoData();
                }
                break;
        }
    }

    @Override
    public void initData() {
        // First load for the chosen mode, using the current page and type.
        if (flag.equals("1")) {
            getMyHelpInfoData();
        } else {
            getHelpInfoData();
        }
    }

    /**
     * 获取我的帮单数据
     */
    private void getMyHelpInfoData() {
        // Tabs and status buttons clear the list that the adapter shares before calling here, so
        // this notify shows an empty list while the request runs. The adapter never sees the new
        // ArrayList. After a pull, which clears nothing, the old rows stay visible until the reply
        // arrives.
        myLifeHelpsList = new ArrayList<>();
        if (adapter != null) { //标签和状态按钮先清空了显示的列表
            adapter.notifyDataSetChanged();
        }
        String url = "http://www.app-host.example/LblService/life/queryMyToLifeHelps.do";
        RequestParams params = new RequestParams();
        // The user id is read from the local user store on every call, so a stored user must exist
        // when this runs.
        userId = DbManager.getWUserDao(getApplicationContext()).getUser().getUserId();
        // page is posted as text, so page 3 becomes "3".
        params.addBodyParameter("pages", "" + page);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("type", type);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject json = null;
                try {
                    json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    // A "response" of "200" means success. "data" is then parsed by Gson as a JSON
                    // array of NearlifeModel.
                    if ("200".equals(json.getString("response"))) {
                        Gson gson = new Gson();
                        myLifeHelpsList = gson.fromJson(json.optString("data"), new TypeToken<List<NearlifeModel>>() {
                        }.getType());
                        if (myLifeHelpsList != null) {
                            // Only a non-null parsed list replaces the adapter. Each successful
                            // page gets a fresh adapter, so a list scroll position is not carried
                            // over.
                            adapter = new MyHelpAdapter(MyHelpActivity.this, myLifeHelpsList);
                            list_view.setAdapter(adapter);
                            // The indicator is closed after 1 s, and only then is isRefreshing
                            // released.
                            list_view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    list_view.onRefreshComplete();
                                    isRefreshing = false;
                                }
                            }, 1000);
                        }
                    } else {

                        // On a non-200 reply the server's "desc" text is shown, and the indicator
                        // is closed after the same 1 s delay.
                        MyToast(json.getString("desc"));

                        list_view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                list_view.onRefreshComplete();
                                isRefreshing = false;
                            }
                        }, 1000);

                        // At this point the list is the fresh empty list from the start of this
                        // call. The notify that follows redraws whatever list the adapter itself
                        // holds.
                        if (myLifeHelpsList != null) {
                            myLifeHelpsList.clear();
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                    }
                } catch (JSONException e) {
                    // A parse error is only printed. Neither the indicator nor isRefreshing is
                    // changed on this path.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On transport failure the indicator is closed at once, with no delay, and a new
                // pull is allowed.
                MyToast(s);
                list_view.onRefreshComplete();
                isRefreshing = false;
            }
        });
    }

    /**
     * 获取我的求助数据
     */
    private void getHelpInfoData() {
        // Same flow as getMyHelpInfoData, but it uses the 求助 endpoint. Its adapter notify also
        // runs after the success branch.
        myLifeHelpsList = new ArrayList<>();
        if (adapter != null) { //标签和状态按钮先清空了显示的列表
            adapter.notifyDataSetChanged();
        }
        String url = "http://www.app-host.example/LblService/life/queryMyLifeHelps.do";
        RequestParams params = new RequestParams();
        userId = DbManager.getWUserDao(getApplicationContext()).getUser().getUserId();
        // Same body as the 帮单 request. The server's meaning of type depends on which endpoint
        // receives it.
        params.addBodyParameter("pages", "" + page);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("type", type);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject json = null;
                try {
                    json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    if ("200".equals(json.getString("response"))) {
                        Gson gson = new Gson();
                        myLifeHelpsList = gson.fromJson(json.optString("data"), new TypeToken<List<NearlifeModel>>() {
                        }.getType());

                        // A null parse result leaves the previous adapter in place, along with the
                        // refresh state.
                        if (myLifeHelpsList != null) {
                            adapter = new MyHelpAdapter(MyHelpActivity.this, myLifeHelpsList);
                            list_view.setAdapter(adapter);
                            list_view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    list_view.onRefreshComplete();
                                    isRefreshing = false;
                                }
                            }, 1000);
                        }

                    } else {
                        MyToast(json.getString("desc"));
                        list_view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                list_view.onRefreshComplete();
                                isRefreshing = false;
                            }
                        }, 1000);

                        if (myLifeHelpsList != null) {
                            myLifeHelpsList.clear();
                        }

                    }
                    // This notify runs after both the success and error branches. After success it
                    // redraws the new adapter once more.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                MyToast(s);
                list_view.onRefreshComplete();
                isRefreshing = false;
            }

        });
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        bt_tousu.setOnClickListener(this);
        bt_sus.setOnClickListener(this);
        // On item click, mode "0" opens HelpDetailActivity with flag "1", and mode "1" opens
        // HelpMyDetailActivity. Either way the tapped NearlifeModel is passed as an intent extra,
        // so it must be Serializable or Parcelable.
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item comes from the inner ListView, so position is resolved by that list's
                // own getItemAtPosition.
                NearlifeModel nearlifeModel = (NearlifeModel) list_view.getRefreshableView().getItemAtPosition(position);
                if (flag.equals("0")) { //求助
                    intent = new Intent(MyHelpActivity.this, HelpDetailActivity.class);
                    intent.putExtra("nearlifeModel", nearlifeModel);
                    intent.putExtra("flag", "1");
                } else if (flag.equals("1")) {
                    intent = new Intent(MyHelpActivity.this, HelpMyDetailActivity.class);
                    intent.putExtra("nearlifeModel", nearlifeModel);

                }
                startActivity(intent);
            }
        });

        // Each tab sets type for the current mode, clears the shared list and fetches again. Only
        // btn_05 shows ll_tab; the other tabs hide it. page is not reset, so the current page
        // index carries over to the new filter.
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.btn_01:
                        ll_tab.setVisibility(View.GONE);
                        // btn_01 posts type "0" in both modes.
                        type = "0";
                        if (myLifeHelpsList != null) {
                            myLifeHelpsList.clear();
                        }
                        if (flag.equals("1")) {
                            getMyHelpInfoData();
                        } else {
                            getHelpInfoData();
                        }
                        break;
                    case R.id.btn_02:
                        ll_tab.setVisibility(View.GONE);
                        // Both branches set "1", so btn_02 posts type "1" in either mode.
                        if (flag.equals("0")) {
                            type = "1";
                        } else if (flag.equals("1")) {
                            type = "1";
                        }
                        if (myLifeHelpsList != null) {
                            myLifeHelpsList.clear();
                        }
                        if (flag.equals("1")) {
                            getMyHelpInfoData();
                        } else {
                            getHelpInfoData();
                        }
                        break;
                    case R.id.btn_03:
                        type = "2";
                        if (myLifeHelpsList != null) {
                            myLifeHelpsList.clear();
                        }
                        ll_tab.setVisibility(View.GONE);
                        // btn_03 fetches only in mode "0". In mode "1" it was removed from the
                        // group in initView.
                        if (flag.equals("0")) {
                            getHelpInfoData();
                        }
                        break;
                    case R.id.btn_04:
                        // btn_04 uses code 3 in mode "0" but 2 in mode "1", because mode "1" has
                        // no btn_03 and code 2 shifts onto this tab.
                        if (flag.equals("0")) {
                            type = "3";
                        } else if (flag.equals("1")) {
                            type = "2";
                        }
                        if (myLifeHelpsList != null) {
                            myLifeHelpsList.clear();
                        }
                        ll_tab.setVisibility(View.GONE);
                        if (flag.equals("1")) {
                            getMyHelpInfoData();
                        } else {
                            getHelpInfoData();
                        }
                        break;
                    case R.id.btn_05:
                        if (flag.equals("0")) {
                            type = "4";
                        } else if (flag.equals("1")) {
                            type = "3";
                        }
                        // btn_05 uses the same codes as bt_sus and reveals ll_tab. The highlight
                        // on bt_sus and bt_tousu is left as it was last set.
                        ll_tab.setVisibility(View.VISIBLE);
                        if (myLifeHelpsList != null) {
                            myLifeHelpsList.clear();
                        }
                        if (flag.equals("1")) {
                            getMyHelpInfoData();
                        } else {
                            getHelpInfoData();
                        }

                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {

        // Fetches on every resume, so returning from the detail, complaint or cancel screens
        // reloads the current page and filter.
        if (flag.equals("1")) {
            getMyHelpInfoData();
        } else {
            getHelpInfoData();
        }

        // This redraws the current rows right away; the fetch above replaces them when its reply
        // arrives.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * 自定义的适配器
     */
    class MyHelpAdapter extends BaseAdapter implements View.OnClickListener {
        private Context context;
        private List<NearlifeModel> list;
        private BitmapUtils bitmapUtils;
        private DecimalFormat df;
        /**
         * objs is rebuilt for each bound row and attached to its buttons. obj receives the tag
         * read back in onClick.
         */
        private Object[] obj,objs;
        /**
         * Status code sent with a complaint or an update. It is shared across rows and overwritten
         * on each use.
         */
        private String publishStatus;
        /**
         * Label shown in tv_state. It is set by the status switch in getView.
         */
        private String mystatus;
        NearlifeModel myLifeHelp;
        private String blackUserId;

        public MyHelpAdapter(Context context, List<NearlifeModel> list) {
            this.context = context;
            this.list = list;
            // The constructor stores the list as given, without copying it. Callers construct the
            // adapter only with a non-null list, which getCount relies on.
            if (list != null) {
                bitmapUtils = new BitmapUtils(context);
                df = new DecimalFormat("#.00");
            }

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public NearlifeModel getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id; no stable ids are provided.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated only when no recycled view is offered. ViewHolder.getHolder
            // then caches the child lookups on the view's tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.list_item_my_help, null);
            }

            ViewHolder holder = ViewHolder.getHolder(convertView);
            NearlifeModel myLifeHelps = list.get(position);


            // The image URL is the host plus the first picture path. getPictures() must contain at
            // least one entry, since get(0) is called before the emptiness check.
            String Pic = "http://www.app-host.example/" + myLifeHelps.getPictures().get(0);
            Log.i("TAG", "pic=" + myLifeHelps.getPictures().get(0));
            // An empty first path shows the zwt placeholder image instead of loading a URL.
            if (!TextUtils.isEmpty(myLifeHelps.getPictures().get(0))) {
                ImageLoader.getInstance().displayImage(Pic, holder.iv_image);
            } else {
                holder.iv_image.setImageResource(R.drawable.zwt);
            }

            holder.tv_title.setText(myLifeHelps.getLifeTitle());
            String rewardType = myLifeHelps.getRewardType();
            // For rewardType "0" the amount gets a fixed ".00元" suffix, so a reward of 15 shows as
            // ￥15.00元. For "1" it shows as ￥15粮票.
            if (rewardType.equals("0")) { // 人民币
                holder.tv_price.setText("￥" + myLifeHelps.getReward() + ".00元");
            } else if (rewardType.equals("1")) { //粮票
                holder.tv_price.setText("￥" + myLifeHelps.getReward() + "粮票");
            }

            // In mode "0", the publish status controls which action buttons appear. For example,
            // "3" (进行中) shows cancel, confirm and complaint, "7" shows cancel and confirm, and
            // "5", "9" and "10" show none.
            if (flag.equals("0")) {
                switch (myLifeHelps.getPublishStatus()) {
                    case "0": //待解决
                        mystatus = "待解决";
                        holder.tv_cancle.setVisibility(View.VISIBLE);
                        holder.tv_sure.setVisibility(View.GONE);
                        holder.tv_tousu.setVisibility(View.GONE);
                        break;
                    case "3": //进行中
                        mystatus = "进行中";
                        holder.tv_cancle.setVisibility(View.VISIBLE);
                        holder.tv_sure.setVisibility(View.VISIBLE);
                        holder.tv_tousu.setVisibility(View.VISIBLE);
                        break;
                    case "5": //已解决
                        mystatus = "已解决";
                        // Only this case stores a status on the adapter. Complaint and update
                        // overwrite it before sending.
                        publishStatus = "5";
                        holder.tv_cancle.setVisibility(View.GONE);
                        holder.tv_sure.setVisibility(View.GONE);
                        holder.tv_tousu.setVisibility(View.GONE);
                        break;
                    case "7": //已完成
                        mystatus = "已完成";
                        holder.tv_cancle.setVisibility(View.VISIBLE);
                        holder.tv_sure.setVisibility(View.VISIBLE);
                        holder.tv_tousu.setVisibility(View.GONE);
                        break;
                    case "9": //我发起的投诉
                        mystatus = "我发起的投诉";
                        holder.tv_cancle.setVisibility(View.GONE);
                        holder.tv_sure.setVisibility(View.GONE);
                        holder.tv_tousu.setVisibility(View.GONE);
                        break;
                    case "10": //我被投诉
                        mystatus = "我被投诉";
                        holder.tv_cancle.setVisibility(View.GONE);
                        holder.tv_sure.setVisibility(View.GONE);
                        holder.tv_tousu.setVisibility(View.GONE);
                        break;
                }


            } else if (flag.equals("1")) {
                switch (myLifeHelps.getPublishStatus()) {
                    case "1": //待解决
                        mystatus = "待解决";
                        holder.tv_cancle.setVisibility(View.GONE);
                        holder.tv_sure.setVisibility(View.GONE);
                        holder.tv_tousu.setVisibility(View.GONE);

                        break;
                    case "3": //进行中
                        mystatus = "进行中";
                        holder.tv_cancle.setVisibility(View.GONE);
                        holder.tv_sure.setVisibility(View.GONE);
                        holder.tv_tousu.setVisibility(View.GONE);
                        break;
                    case "5": //已解决
                        mystatus = "已解决";
                        holder.tv_cancle.setVisibility(View.GONE);
                        holder.tv_sure.setVisibility(View.GONE);
                        holder.tv_tousu.setVisibility(View.GONE);
                        break;
                    case "9": //我发起的投诉
                        mystatus = "我发起的投诉";
                        holder.tv_cancle.setVisibility(View.GONE);
                        holder.tv_sure.setVisibility(View.GONE);
                        holder.tv_tousu.setVisibility(View.GONE);
                        break;
                    case "10": //我被投诉
                        mystatus = "我被投诉";
                        holder.tv_cancle.setVisibility(View.GONE);
                        holder.tv_sure.setVisibility(View.GONE);
                        holder.tv_tousu.setVisibility(View.GONE);
                        break;
                }
            }

            holder.tv_state.setText(mystatus);

            // Each button's tag is [model, position], and the adapter itself is the listener.
            // onClick recovers the row from the tag, because a recycled view's buttons are
            // re-tagged on every bind.
            objs = new Object[]{myLifeHelps, position};
            holder.tv_sure.setTag(objs);
            holder.tv_sure.setOnClickListener(this);

            holder.tv_cancle.setTag(objs);
            holder.tv_cancle.setOnClickListener(this);

            holder.tv_tousu.setTag(objs);
            holder.tv_tousu.setOnClickListener(this);

            return convertView;
        }
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                // Confirm posts status "5" for this row's lifeId through updataStatus.
                case R.id.tv_sure: //确认
                    obj = (Object[]) view.getTag();
                    myLifeHelp = (NearlifeModel) obj[0];
                    pos = (int) obj[1];
                    updataStatus(myLifeHelp);
                    break;

                case R.id.tv_tousu: //投诉
                    obj = (Object[]) view.getTag();
                    myLifeHelp = (NearlifeModel) obj[0];
                    pos = (int) obj[1];
                    // A complaint is sent as status 9 in mode "0" and 10 in mode "1". The reported
                    // user is the handler in mode "0" and the publisher in mode "1", which is
                    // always the other party on the row.
                    if (flag.equals("0")) {
                        publishStatus = "9";
                    } else if (flag.equals("1")) {
                        publishStatus = "10";
                    }
                    intent = new Intent(MyHelpActivity.this, ComplaintActivty.class);
                    if (flag.equals("0")) {
                        blackUserId = myLifeHelp.getHandlerId();
                    } else if (flag.equals("1")) {
                        blackUserId = myLifeHelp.getPublishId();
                    }
                    intent.putExtra("blackUserId", blackUserId);
                    intent.putExtra("lifeIds", myLifeHelp.getLifeId());
                    intent.putExtra("publishStatus", publishStatus);
                    startActivity(intent);
                    break;

                // Cancel opens MyCancleAvtiuvity with the row index, the model and the other
                // party's id, chosen the same way as for a complaint.
                case R.id.tv_cancle: //取消
                    obj = (Object[]) view.getTag();
                    myLifeHelp = (NearlifeModel) obj[0];
                    pos = (int) obj[1];
                    intent = new Intent(MyHelpActivity.this, MyCancleAvtiuvity.class);
                    intent.putExtra("pos", pos);
                    intent.putExtra("myLifeHelp", myLifeHelp);
                    if (flag.equals("0")) {
                        blackUserId = myLifeHelp.getHandlerId();
                    } else if (flag.equals("1")) {
                        blackUserId = myLifeHelp.getPublishId();
                    }
                    intent.putExtra("blackUserId", blackUserId);
                    startActivity(intent);
                    break;
            }
        }
        /**
         * Sets status "5" for one entry. On a "200" reply it calls the current mode's fetch
         * method, which reuses the activity's page and type, so the screen redraws with server
         * data.
         */
        private void updataStatus(NearlifeModel myLifeHelp) {
            String url = "http://www.app-host.example/LblService/life/update.do";
            publishStatus = "5";
            RequestParams params = new RequestParams();
            params.addBodyParameter("lifeId", myLifeHelp.getLifeId());
            params.addBodyParameter("publishStatus", publishStatus);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(new String(responseInfo.result.toString()));
                        System.out.println(json.toString());
                        if ("200".equals(json.getString("response"))) {
                            Gson gson = new Gson();
                            MyToast("更新成功");
                            if (flag.equals("1")) {
                                getMyHelpInfoData();
                            } else {
                                getHelpInfoData();
                            }

                        } else {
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
         * Deletes one entry by id. On a "200" reply it removes the row at pos from the shared list
         * and redraws, so pos must still point at the same row when the reply arrives.
         */
        private void remove(String lifeId, final int pos) {
            String url = "http://www.app-host.example/LblService/life/remove.do";
            RequestParams params = new RequestParams();
            params.addBodyParameter("lifeIds", lifeId);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(new String(responseInfo.result.toString()));
                        System.out.println(json.toString());
                        if ("200".equals(json.getString("response"))) {
                            Gson gson = new Gson();
                            MyToast("删除成功");
                            // list here is the adapter's own field, the same object the activity's
                            // current list refers to.
                            list.remove(pos);
                            notifyDataSetChanged();
                        } else {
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


    }

    /**
     * 自定义的Holder
     */
    static class ViewHolder {
        TextView tv_title;
        TextView tv_price;
        TextView tv_state;
        ImageView iv_image;
        TextView tv_cancle;
        TextView tv_sure;
        TextView tv_tousu;
        LinearLayout ll_del;

        /**
         * Looks up the row's child views once, so recycled rows skip repeated findViewById calls.
         */
        private ViewHolder(View convertView) {
            tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            tv_cancle=(TextView) convertView.findViewById(R.id.tv_cancle);
            tv_sure=(TextView) convertView.findViewById(R.id.tv_sure);
            tv_tousu=(TextView) convertView.findViewById(R.id.tv_tousu);
        }

        /**
         * Reuses the holder stored as the row view's tag and creates and stores one on first use.
         * The tag must be either null or a ViewHolder, or the cast fails.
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

}
