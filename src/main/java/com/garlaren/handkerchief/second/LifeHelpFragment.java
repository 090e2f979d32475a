/*
 * Shows a pageable list of help requests, loaded by POST from a remote service and filtered by a
 * row of category tags above the list and an optional title search. It also opens the detail,
 * new-request and my-requests screens. Category tags and list pages are each loaded through an
 * xUtils HTTP callback that parses the JSON with Gson and then notifies the matching adapter. The
 * rows live in lsNews, which HelpListAdapter holds by reference, so every load changes that one
 * list in place. The page index, search title and chosen category stay in fields, so
 * pull-to-refresh, load-more, resume and un-hide all reload with the same filters.
 */
package com.garlaren.handkerchief.second;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.bean.NearlifeModel;
import com.garlaren.handkerchief.bean.TagModel;
import com.garlaren.handkerchief.db.DbManager;
import com.garlaren.handkerchief.global.GlobalApplication;
import com.garlaren.handkerchief.ui.activity.schoolbang.HelpDetailActivity;
import com.garlaren.handkerchief.ui.activity.schoolbang.MyHelpActivity;
import com.garlaren.handkerchief.ui.activity.schoolbang.NewHelpActivity;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;
import com.garlaren.handkerchief.utils.ToastUtils;
import com.garlaren.handkerchief.view.HotCityGridView;
import com.garlaren.handkerchief.view.OnRefreshListener;
import com.garlaren.handkerchief.view.RefreshListView;
import com.lidroid.xutils.BitmapUtils;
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
 * 生活求助 页面
 *
 */
public class LifeHelpFragment extends Fragment implements View.OnClickListener, OnRefreshListener {

    private Intent intent;
    private TextView tv_new_help;
    private TextView tv_my_help;
    private ImageView iv_search;
    private EditText et_title;
    private RefreshListView list_view;
    private HelpListAdapter adapter;
    private HotCityGridView lable_grid_view;
    private LableAdapter lableAdapter;
    private TagModel tagModel;
    /**
     * Set for each tapped row to whether its publisher id matches the stored user id, then passed
     * to the detail screen as the "ifVisable" extra.
     */
    private boolean ifIsVisable = true;
    private String userId;
    private View view;
    /**
     * getTagData replaces this field with a new list; LableAdapter reads the field itself rather
     * than its own copy, so the new tags appear after a notify.
     */
    private List<TagModel> tagName = new ArrayList<>(); //标签
    /**
     * Search text sent with every list request; it starts empty and is updated from the edit box
     * on any click handled by onClick.
     */
    private String title = "";
    /**
     * Zero-based page index: 0 rebuilds the list from scratch, higher values append to it.
     */
    private int pages = 0;
    /**
     * Shared by reference with HelpListAdapter, so it is cleared and filled in place and never
     * reassigned.
     */
    private List<NearlifeModel> lsNews = new ArrayList<>();
    private List<NearlifeModel> nearlifeModelList = new ArrayList<>();
    private String villageId;
    /**
     * Category filter taken from the last tapped tag; it is null until a tag is tapped.
     */
    private String lfCatName;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both ids are read before inflating because each list request carries them, and the first
        // request is fired from inntView.
        userId = SharedPreferencesUtils.getSharedPreferences(getActivity(), "userId");
        villageId = SharedPreferencesUtils.getSharedPreferences(getActivity(),"villageId");
        view = inflater.inflate(R.layout.fragment_schoolbang, container, false);
        inntView();
        setListener();
        return view;
    }

    /**
     * Builds both adapters, looks up the views, adds the header layout, attaches the adapters,
     * then starts the tag load and the first page load.
     */
    private void inntView() {
        adapter = new HelpListAdapter(getActivity(), lsNews);
        lableAdapter = new LableAdapter(tagName);
        list_view = (RefreshListView) view.findViewById(R.id.list_view);
        tv_new_help = (TextView) view.findViewById(R.id.tv_new_help);
        tv_my_help = (TextView) view.findViewById(R.id.tv_my_help);
        iv_search = (ImageView) view.findViewById(R.id.iv_search);
        et_title = (EditText) view.findViewById(R.id.et_title);

        lable_grid_view = (HotCityGridView) view.findViewById(R.id.lable_grid_view);
        View viewHeader = View.inflate(getActivity(), R.layout.headgride, null);
        // The header is added before setAdapter, which older ListView versions require.
        list_view.addHeaderView(viewHeader);
        lable_grid_view.setAdapter(lableAdapter);
        list_view.setAdapter(adapter);
        // The tag request and the page-0 request run concurrently; onResume, which follows
        // onCreateView, issues the same two requests again.
        getTagData();
        getNearByHelpData(title,"",0);

    }


    private void setListener() {
        tv_my_help.setOnClickListener(this);
        tv_new_help.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        list_view.setOnRefreshListener(this);

        lable_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Highlights the tapped tag and reloads from page 0 with its category, keeping the
                // current search title.
                tagModel = (TagModel) lable_grid_view.getItemAtPosition(position);
                lableAdapter.setPosition(position);
                lfCatName = tagModel.getLfCatName();
                if (nearlifeModelList!=null){
                    adapter.notifyDataSetChanged();
                    nearlifeModelList.clear();
                }
                getNearByHelpData(title,lfCatName,0);
            }
        });

        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition on the list view accounts for the header rows, so position
                // needs no manual shift; a row without a model is skipped by the null check.
                NearlifeModel nearlifeModel = (NearlifeModel) list_view.getItemAtPosition(position);
                if (nearlifeModel != null) {
                    // Ownership is decided by comparing the publisher id with the stored user id.
                    if(nearlifeModel.getPublishId().equals(userId)){
                        ifIsVisable=true;
                    }else{
                        ifIsVisable=false;
                    }

                    intent = new Intent(getActivity(), HelpDetailActivity.class);
                    intent.putExtra("nearlifeModel", nearlifeModel);
                    // MyHelpActivity is given the same "0" flag value.
                    intent.putExtra("flag", "0");
                    intent.putExtra("ifVisable", ifIsVisable);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The raw, untrimmed text is stored on every click, including the new-help and my-help
        // buttons, so later refreshes search with it.
        title = et_title.getText().toString();
        switch (v.getId()) {
            case R.id.tv_new_help:
                intent = new Intent(getActivity(), NewHelpActivity.class);
                startActivity(intent);

                break;

            case R.id.tv_my_help:
                intent = new Intent(getActivity(), MyHelpActivity.class);
                intent.putExtra("flag", "0");
                startActivity(intent);

                break;

            case R.id.iv_search:
                // Whitespace-only input passes this check because trimming happens afterwards; for
                // example "  " ends up sent as an empty title.
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.show(getActivity(), "输入框为空哦！");
                } else {
                    title = et_title.getText().toString().trim();
                    getNearByHelpData(title,lfCatName,0);

                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onDownPullRefresh() {
        // The one-second sleep runs off the main thread; onPostExecute then resets to page 0 and
        // reloads on the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                SystemClock.sleep(1000);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                pages = 0;
                getNearByHelpData(title,lfCatName,pages);
                // The header is hidden as soon as the request is sent, not when its response
                // arrives.
                list_view.hideHeaderView();

            }
        }.execute();

    }

    @Override
    public void onLoadingMore() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                SystemClock.sleep(1000);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The increment comes before the request, so the first load-more asks for page 1,
                // and two load-mores ask for page 2.
                pages++;
                getNearByHelpData(title,lfCatName,pages);
                list_view.hideFooterView();

            }
        }.execute();
    }

    /*获取附近的生活数据*/
    private void getNearByHelpData(String title,String lfCatName,int pages) {
        // Page 0 empties the shared list at once, so the view clears while the request is in
        // flight.
        if (pages==0){
            lsNews.clear();
            adapter.notifyDataSetChanged();
        }
        nearlifeModelList.clear();
        RequestParams params = new RequestParams();
        // All five filters are sent as form fields; pages goes as its decimal string, e.g. 2
        // becomes "2".
        params.addBodyParameter("pages", String.valueOf(pages));
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("lfCatName", lfCatName);
        params.addBodyParameter("title", title);
        params.addBodyParameter("villageId",villageId);
        Log.i("TAG", "villageId///////////="+villageId);
        Log.i("TAG", "userId////////="+userId);
        Log.i("TAG", "title="+title);
        Log.i("TAG", "lfCatName="+lfCatName);
        HttpUtils httpUtils = new HttpUtils();
        String url = "http://www.helpapp.example/AppService/life/query2.do";
        // xUtils delivers this callback on the main thread, so it can update the adapter directly.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    // Success is signalled by a "response" field equal to "200"; the items come as
                    // a JSON array string under "data", which Gson turns into NearlifeModel
                    // objects.
                    if ("200".equals(json.getString("response"))) {
                        Gson gson = new Gson();
                        nearlifeModelList = gson.fromJson(json.optString("data"), new TypeToken<List<NearlifeModel>>() {
                        }.getType());
                        // This reads the method parameter captured by the callback, not the field,
                        // so it reflects the page this request asked for.
                        if (pages == 0) {
                            lsNews.clear();
                        }
                        lsNews.addAll(nearlifeModelList);
                        adapter.notifyDataSetChanged();

                    } else {
                        // Any other response code means no rows: page 0 shows a no-data toast, but
                        // only while the fragment is not hidden, and later pages show a last-page
                        // toast.
                        adapter.notifyDataSetChanged();
                        if (pages==0){
                            if (!isHidden()){
                                ToastUtils.show(getActivity(), "暂无数据哦亲!");
                            }
                        }else{
                            ToastUtils.show(getActivity(), "已经是最后一页!");
                        }

                    }
                } catch (JSONException e) {
                    // A malformed body or a missing "response" key only logs the stack trace; the
                    // list keeps whatever it held when the callback started.
                    e.printStackTrace();
                }

            }

            // Network failures produce no message here; onHiddenChanged is the only place that
            // reports lost connectivity.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /*获取生活标签*/
    private void getTagData() {
        // Clears the current tags before the request; the callback later swaps in a new list,
        // which the tag adapter sees because it reads this field.
        tagName.clear();
        String url = "http://www.helpapp.example/AppService/life/queryLifeCat.do";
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
                        lableAdapter.notifyDataSetChanged();

                    } else {
                        // On a non-200 reply the server's "desc" text is shown as a toast.
                        ToastUtils.show(getActivity(), json.getString("desc"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i("TAG", "hidden="+hidden);
        // Becoming visible reloads the tags and page 0 with the current filters; the connectivity
        // toast is shown alongside the requests, not in place of them.
        if (!hidden) {
            getTagData();
            getNearByHelpData(title,lfCatName,0);
            if (!GlobalApplication.isNetworkAvailable(getActivity())){
                ToastUtils.show(getActivity(),"网络连接异常!");
            }
        }
    }

    @Override
    public void onResume() {
        // Reloads on every resume, so returning from the detail or new-help screen shows fresh
        // data.
        super.onResume();
        getTagData();
        getNearByHelpData(title,lfCatName,0);
    }

    /**
     * The body is empty, so super is not called and nothing is written to the saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
    /**
     * Renders each help-request row from the list it was built with, which is lsNews by reference.
     */
    class HelpListAdapter extends BaseAdapter {
        List<NearlifeModel> mNearlifeModelList;
        private String mystatus;
        private final BitmapUtils bitmapUtils;
        private final String userName;
        private Context context;

        public HelpListAdapter(Context context, List<NearlifeModel> nearlifeModelList) {
            this.context = context;
            this.mNearlifeModelList = nearlifeModelList;
            bitmapUtils = new BitmapUtils(context);
            // Reads the logged-in user's name from the local database once at construction, so
            // getUser() must return a user at that point.
            userName = DbManager.getWUserDao(context).getUser().getUserName();
        }

        public void setData(List<NearlifeModel> lsNews) {

            this.mNearlifeModelList = lsNews;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A row is inflated only when no recycled view is offered; getHolder caches its child
            // views in the view's tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.list_item_help, null);
            }
            NearlifeModel nearlifeModel = mNearlifeModelList.get(position);
            ViewHolder holder = ViewHolder.getHolder(convertView);

            // An empty pics value shows the placeholder drawable; otherwise the relative path is
            // appended to the site root and loaded by BitmapUtils.
            if (!nearlifeModel.getPics().equals("")) {
                bitmapUtils.display(holder.iv_image, "http://www.helpapp.example/" + nearlifeModel.getPics());
            } else {
                holder.iv_image.setImageResource(R.drawable.zwt);
            }
            holder.tv_title.setText(nearlifeModel.getLifeTitle());
            // A rewardType of "0" labels the reward with 元; any other value labels it with 粮票.
            if (nearlifeModel.getRewardType().equals("0")) {
                holder.tv_price.setText("￥" + nearlifeModel.getReward() + "元");
            } else {
                holder.tv_price.setText("￥" + nearlifeModel.getReward() + "粮票");
            }

            holder.tv_time.setText("发布时间：" + nearlifeModel.getPublishTime());
            // When there is no publisher name, the row shows a prefix followed by the publisher
            // id.
            if (nearlifeModel.getPublishName() == null) {
                holder.tv_username.setText("发布者：lbl" + nearlifeModel.getPublishId());
            } else {
                holder.tv_username.setText("发布者：" + nearlifeModel.getPublishName());
            }
            //publishStatus帮帮的状态（0:待解决；3:已接单；5:已解决；7:已完成；9:已投诉）
            switch (nearlifeModel.getPublishStatus()) {
                case "0":
                    mystatus = "待解决";
                    break;

                case "5":
                    mystatus = "已解决";
                    break;

                case "7":
                    mystatus = "已完成";
                    break;
                case "9":
                    mystatus = "以投诉";
                    break;
                case "3":
                    mystatus = "已接单";
                    break;
            }
            holder.tv_state.setText(mystatus);

            return convertView;
        }

    }
    /**
     * Caches one row's child views; getHolder creates the holder on first use and stores it as the
     * view's tag, so a recycled row skips the lookups.
     */
    static class ViewHolder {
        ImageView iv_image;
        TextView tv_title;
        TextView tv_price;
        TextView tv_time;
        TextView tv_username;
        TextView tv_state;

        private ViewHolder(View convertView) {
            iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            tv_state = (TextView) convertView.findViewById(R.id.tv_state);

        }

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
     * Backs the category grid, where mPos is the selected tag index and -1 means none is
     * highlighted; counts and items come from the fragment's tagName field rather than mTagName.
     */
    class LableAdapter extends BaseAdapter {
        private List<TagModel> mTagName;
        private int mPos = -1;

        public LableAdapter(List<TagModel> tagName) {
            this.mTagName = tagName;
        }

        @Override
        public int getCount() {
            return tagName.size();
        }

        @Override
        public TagModel getItem(int position) {
            return tagName.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.lable_view, null);
            }
            LableViewHolder holder = LableViewHolder.getHolder(convertView);
            TagModel item = getItem(position);
            holder.tv_lable.setText(item.getLfCatName());

            // The selected cell gets ps_03 and every other cell gets ps_05, so a recycled cell
            // never keeps an old highlight.
            if (mPos == position) {
                holder.tv_lable.setBackgroundResource(R.drawable.ps_03);
            } else {
                holder.tv_lable.setBackgroundResource(R.drawable.ps_05);

            }
            return convertView;
        }

        /**
         * Stores the tapped index and redraws the grid so the highlight moves to it.
         */
        public void setPosition(int position) {

            this.mPos = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Uses the same tag-caching pattern as ViewHolder, but for the single label text.
     */
    static class LableViewHolder {
        TextView tv_lable;

        private LableViewHolder(View convertView) {
            tv_lable = (TextView) convertView.findViewById(R.id.tv_lable);
        }

        public static LableViewHolder getHolder(View convertView) {
            LableViewHolder holder = (LableViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new LableViewHolder(convertView);
                convertView.setTag(holder);
            }

            return holder;

        }
    }
}
