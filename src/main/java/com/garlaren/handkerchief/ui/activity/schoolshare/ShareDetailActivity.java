/*
 * Shows one shared post in detail, with its author header, picture grid, avatars of people who
 * liked it and a list of replies, and lets the user like or comment on it. The post arrives as a
 * serialized ShareDetailModel in the intent, and a "flag" extra picks read-only mode ("1") or
 * interactive mode ("0"). initData fills the header through getHeadViewData, which also starts
 * getCommentData to fetch replies. Likes and comments both go through sendAgree, which posts to
 * the server and then updates the counters on screen and in the same model object. Every button,
 * including those inside the share popup, is routed to the single onClick switch.
 */
package com.garlaren.handkerchief.ui.activity.schoolshare;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.adapter.MyGridAdapter;
import com.garlaren.handkerchief.bean.ReplaysModel;
import com.garlaren.handkerchief.bean.ShareDetailModel;
import com.garlaren.handkerchief.ui.activity.BaseActivity;
import com.garlaren.handkerchief.ui.activity.add.MySchoolshareActivity;
import com.garlaren.handkerchief.utils.GlideRoundTransform;
import com.garlaren.handkerchief.utils.PopupUtils;
import com.garlaren.handkerchief.utils.ShareUtils;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;
import com.garlaren.handkerchief.utils.ToastUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDetailActivity extends BaseActivity {

    private ImageView iv_new_msg;
    private ImageView iv_share;
    //点赞
    private ImageView iv_agree;
    private ImageView iv_comment;
    private ImageView iv_avatar;
    private TextView tv_nick;
    private TextView tv_loc;
    private TextView tv_body;
    private TextView tv_from;
    private TextView tv_zan;
    private TextView tv_people;
    private TextView tv_comment;
    private GridView grid_view;
    private GridView grid_agree;
    private TextView tv_title;
    private LinearLayout ll_comment;
    private EditText et_comment;
    private Button bt_comment;
    private MySchoolshareActivity mySchoolshareActivity;
    private ShareDetailModel shareDetailModel;
    private List<ReplaysModel> replaysModel;
    private MyGridAdapter myGridAdapter;
    private RequestManager glideRequest;
    private ListView list_view;
    private CommentAdapter adapter;
    private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Mode selector read from the intent in initData: "1" hides the comment bar and top actions
     * and makes like and comment icons unclickable, "0" shows them.
     */
    private String flag = "0";
    /**
     * List position of the post, read from the intent only in mode "0". It stays 0 otherwise, and
     * is written to preferences when leaving through the back button.
     */
    private int position;
    private String comment;
    /**
     * Like count as received with the post, kept only to decide whether the "praised by" line is
     * shown.
     */
    private String agreeNum;
    private ShareUtils shareUtils;
    private LinearLayout ll_CircleofFriends;
    private LinearLayout ll_qqFriend;
    private LinearLayout ll_weChatFriends;
    private LinearLayout ll_qqSpace;
    private ImageView iv_cancle;
    /**
     * Avatar list of users who liked the post, swapped for the model's own list on each successful
     * like.
     */
    private List<String> logs = new ArrayList<>();
    private String userId;
    private int i;

    @Override
    public void initView() {
        setContentView(R.layout.activity_share_detail);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        list_view = (ListView) findViewById(R.id.list_view);
        iv_new_msg = (ImageView) findViewById(R.id.iv_new_msg);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        et_comment = (EditText) findViewById(R.id.et_comment);
        bt_comment = (Button) findViewById(R.id.bt_comment);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_comment.addTextChangedListener(new MyTextChangedListener());
        // Glide is bound to the application context rather than the activity, so avatar loads are
        // not tied to this screen's lifecycle.
        glideRequest = Glide.with(this.getApplicationContext());
        shareUtils = new ShareUtils(this);

    }

    @Override
    public void initData() {
        userId = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "userId");
        shareDetailModel = (ShareDetailModel) getIntent().getSerializableExtra("shareDetailModel");
        // The intent is expected to carry "flag" as "1" or "0"; any other value leaves the comment
        // bar and icons as the layout defines them.
        flag = getIntent().getStringExtra("flag");
        if (flag.equals("1")) {
            ll_comment.setVisibility(View.GONE);
            tv_title.setText("我的分享");
            iv_new_msg.setVisibility(View.GONE);
            iv_share.setVisibility(View.GONE);
        } else if (flag.equals("0")) {
            position = getIntent().getIntExtra("position", 0);
            ll_comment.setVisibility(View.VISIBLE);
            tv_title.setText("分享详情");
            iv_new_msg.setVisibility(View.VISIBLE);
            iv_share.setVisibility(View.VISIBLE);
        }
        // Header views are looked up and filled here, so iv_agree and iv_comment only exist after
        // this call; initListener depends on them being set.
        getHeadViewData();
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        iv_new_msg.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        // iv_comment and iv_agree are assigned in getHeadViewData, reached from initData, so
        // initData must have run before this method.
        iv_comment.setOnClickListener(this);
        bt_comment.setOnClickListener(this);
        iv_agree.setOnClickListener(this);
        // Listeners are attached in both modes, and setClickable(false) then disables the two
        // icons in read-only mode.
        if (flag.equals("1")) {
            iv_comment.setClickable(false);
            iv_agree.setClickable(false);
        } else if (flag.equals("0")) {
            iv_comment.setClickable(true);
            iv_agree.setClickable(true);
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The raw text is read on every click, whichever view was pressed; only the send button
        // re-reads and trims it before use.
        comment = et_comment.getText().toString();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // The position is saved after finish() is requested, so another screen can read it
                // back under the key "position".
                SharedPreferencesUtils.setSharedPreferences(getApplication(), "position", position + "");
                break;
            case R.id.bt_comment:
                comment = et_comment.getText().toString().trim();
                // Trimming first means whitespace-only input counts as empty and is rejected with
                // a toast, without any request being sent.
                if (comment.equals("")) {
                    ToastUtils.show(getApplicationContext(), "评论内容不能为空！");
                } else {
                    // A comment uses the same server call as a like, told apart by type "replay"
                    // and carrying the text as itemContent.
                    sendAgree(shareDetailModel, "replay", comment);
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden using the send button's window token as soon as the
                    // request is sent, before any reply arrives.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                break;
            case R.id.iv_share:
                showPop();
                break;
            case R.id.iv_new_msg:
                startActivity(new Intent(this, NewShareActivity.class));
                break;
            case R.id.iv_agree:
                sendAgree(shareDetailModel, "agree", "");
                break;
            // The four share targets and the cancel icon are views of the popup built in showPop,
            // which registers this activity as their listener.
            case R.id.ll_CircleofFriends:
                shareUtils.share(SHARE_MEDIA.WEIXIN_CIRCLE);
                PopupUtils.closeSharePopup();
                break;
            case R.id.ll_qqFriend:
                shareUtils.share(SHARE_MEDIA.QQ);
                PopupUtils.closeSharePopup();
                break;
            case R.id.ll_weChatFriends:
                shareUtils.share(SHARE_MEDIA.WEIXIN);
                PopupUtils.closeSharePopup();
                break;
            case R.id.ll_qqSpace:
                PopupUtils.closeSharePopup();
                shareUtils.share(SHARE_MEDIA.QZONE);
                break;
            case R.id.iv_cancle:
                PopupUtils.closeSharePopup();
                break;
        }
    }


    /**
     * The popup layout is inflated anew on each call, and the fields now point to the new views.
     * Listeners are attached after the popup is shown, so taps on the share targets end up in
     * onClick's popup cases.
     */
    private void showPop() {
        View v = View.inflate(getApplicationContext(), R.layout.share_layout, null);
        iv_cancle = (ImageView) v.findViewById(R.id.iv_cancle);
        ll_qqSpace = (LinearLayout) v.findViewById(R.id.ll_qqSpace);
        ll_CircleofFriends = (LinearLayout) v.findViewById(R.id.ll_CircleofFriends);
        ll_qqFriend = (LinearLayout) v.findViewById(R.id.ll_qqFriend);
        ll_weChatFriends = (LinearLayout) v.findViewById(R.id.ll_weChatFriends);
        PopupUtils.showPopwindow(ShareDetailActivity.this, v);
        iv_cancle.setOnClickListener(this);
        ll_qqSpace.setOnClickListener(this);
        ll_CircleofFriends.setOnClickListener(this);
        ll_qqFriend.setOnClickListener(this);
        ll_weChatFriends.setOnClickListener(this);
    }

    /**
     * Header views are looked up here rather than in initView. If no model came with the intent,
     * the header stays empty and no replies are fetched.
     */
    private void getHeadViewData() {
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_loc = (TextView) findViewById(R.id.tv_loc);
        tv_body = (TextView) findViewById(R.id.tv_body);
        tv_from = (TextView) findViewById(R.id.tv_from);
        tv_zan = (TextView) findViewById(R.id.tv_zan);
        tv_people = (TextView) findViewById(R.id.tv_people);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        iv_agree = (ImageView) findViewById(R.id.iv_agree);
        iv_comment = (ImageView) findViewById(R.id.iv_comment);
        grid_view = (GridView) findViewById(R.id.grid_view);
        grid_agree = (GridView) findViewById(R.id.grid_agree);
        if (shareDetailModel != null) {
            // The author's avatar path is appended to the server base address and loaded with
            // rounded corners of radius 25, with both source and transformed images cached on
            // disk.
            glideRequest.load("http://www.app-server.example/" + shareDetailModel.getLogo()).transform
                    (new GlideRoundTransform(getApplicationContext(), 25))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv_avatar);
            tv_nick.setText(shareDetailModel.getNickName());
            tv_loc.setText(shareDetailModel.getVillageName());
            tv_body.setText(shareDetailModel.getContent());
            tv_from.setText(shareDetailModel.getCreateTime());
            agreeNum = shareDetailModel.getAgreeNum();
            // The picture grid and the liker-avatar grid share one adapter class, told apart by
            // the mode argument "0" or "1". Only the liker adapter is kept in a field, because a
            // successful like replaces it.
            grid_view.setAdapter(new MyGridAdapter(getApplicationContext(), shareDetailModel.getPictureList(), "0"));
            myGridAdapter = new MyGridAdapter(getApplicationContext(), shareDetailModel.getLogs(), "1");
            grid_agree.setAdapter(myGridAdapter);
            // An empty or null like count hides the "praised by" line. tv_people still receives
            // the raw value, so it shows blank in that case.
            if (TextUtils.isEmpty(agreeNum)) {
                tv_zan.setVisibility(View.GONE);
            } else {
                tv_zan.setText("等" + shareDetailModel.getAgreeNum() + "人赞过");
            }
            tv_people.setText(shareDetailModel.getAgreeNum());
            tv_comment.setText(shareDetailModel.getCommentNum());
            // Replies are fetched asynchronously by shareId, so the list fills only after the
            // server answers.
            getCommentData(shareDetailModel.getShareId());
        }
    }

    private class MyTextChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Every text change forces the soft keyboard to show again, keeping it open while the
            // user types.
            InputMethodManager inputManager = (InputMethodManager) et_comment.getContext().getSystemService(INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_comment, InputMethodManager.SHOW_FORCED);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }


    /**
     * Both callers pass the activity's own shareDetailModel, so share and shareDetailModel are the
     * same object here. That is why updates through either name show up in the other.
     */
    private void sendAgree(final ShareDetailModel share, final String type, final String
            itemContent) {
        final String url = "http://www.app-server.example/LblService/share/addShareReplay.do";
        Log.i("TAG", "shareId =" + share.getShareId());
        Log.i("TAG", "replayId =" + userId);
        Log.i("TAG", "type =" + type);
        Log.i("TAG", "publishId =" + share.getPublishId());
        Log.i("TAG", " itemContent=" + itemContent);
        RequestParams params = new RequestParams();
        // The request carries the post id, the current user id from preferences as replayId, the
        // action type and the comment text, which is empty for a like.
        params.addBodyParameter("shareId", share.getShareId());
        params.addBodyParameter("replayId", userId);
        params.addBodyParameter("type", type);
        params.addBodyParameter("publishId", share.getUserId());
        params.addBodyParameter("itemContent", itemContent);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    // Only a "response" of "200" counts as success; any other value shows the
                    // server's "desc" text as a toast.
                    if ("200".equals(json.getString("response"))) {
                        if (type.equals("agree")) {
                            ToastUtils.show(getApplicationContext(), "点赞成功");
                            // The new count starts from the model, not from the screen. For
                            // example, an empty count becomes 0 and is shown as 1, and a count of
                            // "4" is shown as 5 with the line "等5人赞过". The model is then set to
                            // the new count, so the next like adds on from there.
                            int agreeCount = TextUtils.isEmpty(shareDetailModel.getAgreeNum()) ? 0 : Integer.parseInt(shareDetailModel.getAgreeNum());
                            tv_people.setText("" + (agreeCount + 1));
                            agreeCount += 1;
                            tv_zan.setText("等" + agreeCount + "人赞过");
                            share.setAgreeNum("" + agreeCount);
                            logs = share.getLogs();
                            // The current user's photo path from preferences is appended to the
                            // model's liker list, so their avatar appears in the grid without
                            // asking the server again.
                            logs.add(SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "userPhoto"));
                            share.setLogs(logs);
                            shareDetailModel.setLogs(share.getLogs());
                            // A new adapter is created over the updated list and set on the grid,
                            // so the grid redraws with the added avatar.
                            myGridAdapter = new MyGridAdapter(getApplicationContext(),
                                    shareDetailModel.getLogs(), "1");
                            grid_agree.setAdapter(myGridAdapter);
                            myGridAdapter.notifyDataSetChanged();

                            // Replies are also reloaded after a like, keeping the comment list in
                            // step with the server.
                            getCommentData(shareDetailModel.getShareId());

                        } else {
                            ToastUtils.show(getApplicationContext(), "评论成功");
                            et_comment.setText("");
                            // The comment count is parsed from the model and raised by one. For
                            // example, "3" shows 4, and "4" is stored both in the model and in
                            // preferences under "comment".
                            int commentNum = Integer.parseInt(shareDetailModel.getCommentNum());
                            tv_comment.setText(commentNum + 1 + "");
                            commentNum += 1;
                            share.setCommentNum("" + commentNum);
                            SharedPreferencesUtils.setSharedPreferences(getApplication(), "comment", share.getCommentNum());

                            getCommentData(shareDetailModel.getShareId());
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(), json.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure the library's error message string is shown as a toast, and
                // the counters stay unchanged.
                ToastUtils.show(getApplicationContext(), s);
            }
        });
    }

    private void getCommentData(String shareId) {
        // The reply list is reset to an empty list before the request. It is only replaced when
        // the server returns a parsable "data" array.
        replaysModel = new ArrayList<ReplaysModel>();
        final String url = "http://www.app-server.example/LblService/share/queryshareReplays.do";
        RequestParams params = new RequestParams();
        params.addBodyParameter("shareId", shareId);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    if ("200".equals(json.getString("response"))) {
                        Gson gson = new Gson();
                        // Gson turns the "data" string into a list of ReplaysModel. A missing
                        // "data" key makes optString return an empty string, which Gson parses to
                        // null, so the old adapter is kept.
                        replaysModel = gson.fromJson(json.optString("data"),
                                new TypeToken<List<ReplaysModel>>() {
                                }.getType());
                        if (replaysModel != null) {
                            //获取评论列表的适配器
                            adapter = new CommentAdapter(ShareDetailActivity.this, replaysModel);
                            list_view.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.show(getApplicationContext(), s);
            }
        });
    }

    /**
     * Notifies the reply adapter only when the map list holds at least one entry and an adapter
     * has been set.
     */
    private void setOrNotifyAdapter() {
        if (list != null && list.size() >= 1) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Caches the row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        ImageView iv_avatar;
        TextView tv_nick;
        TextView tv_loc;
        TextView tv_time;
        TextView tv_body;
        LinearLayout ll_comment_container;

        private ViewHolder(View convertView) {
            iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            tv_nick = (TextView) convertView.findViewById(R.id.tv_nick);
            tv_loc = (TextView) convertView.findViewById(R.id.tv_loc);
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            tv_body = (TextView) convertView.findViewById(R.id.tv_body);
            ll_comment_container = (LinearLayout) convertView.findViewById(R.id
                    .ll_comment_container);


        }

        /**
         * On first use a holder is created and stored in the tag; later calls on the same view
         * return that holder.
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
     * Backs the reply list with the list it is given. It holds the caller's list directly, so
     * getCount and getItem reflect any change made to that list.
     */
    class CommentAdapter extends BaseAdapter {

        private Context context;
        List<ReplaysModel> replaysModels;
        /**
         * xUtils BitmapUtils loads each reply's avatar into its row.
         */
        BitmapUtils bitmapUtils;

        public CommentAdapter(Context context, List<ReplaysModel> replaysModels) {
            this.context = context;
            this.replaysModels = replaysModels;
            bitmapUtils = new BitmapUtils(context);
        }

        @Override
        public int getCount() {
            return replaysModels.size();
        }

        @Override
        public ReplaysModel getItem(int position) {
            return replaysModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no view is offered for reuse, and the holder lookup then
            // works for both new and recycled rows.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.list_item_comment, null);
            }
            final ReplaysModel replaysModel = getItem(position);
            ViewHolder holder = ViewHolder.getHolder(convertView);
            if (replaysModel != null) {
                // Each reply's avatar path is appended to the server base address, in the same way
                // as the header avatar.
                bitmapUtils.display(holder.iv_avatar, "http://www.app-server.example/" + replaysModel.getLogo());
                holder.tv_nick.setText(replaysModel.getNickName());
                holder.tv_loc.setText(replaysModel.getVillageName());
                holder.tv_time.setText(replaysModel.getReplayTime());
                holder.tv_body.setText(replaysModel.getItemContent());
            }
            return convertView;
        }
    }
}
