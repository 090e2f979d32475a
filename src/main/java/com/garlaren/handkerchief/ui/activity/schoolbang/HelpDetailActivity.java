/*
 * Detail screen for a help post passed in as a serialized NearlifeModel extra. The "flag" extra
 * picks the mode. With "1", the grab button is hidden and a contact-the-taker button appears for
 * statuses 3, 5, 9 and 10. With "0", the taker block is hidden, the grab button shows only when
 * "ifVisable" is false, and the contact button shows only for status "0". initView sets flag and
 * the base visibilities, and initData then fills text and overrides visibility, so initView must
 * run first. Clicks lead to a call dialog, a grab request to grab.do, a four-target share popup,
 * or a picture viewer popup.
 */
package com.garlaren.handkerchief.ui.activity.schoolbang;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.adapter.LableAdapter;
import com.garlaren.handkerchief.bean.NearlifeModel;
import com.garlaren.handkerchief.db.DbManager;
import com.garlaren.handkerchief.ui.activity.BaseActivity;
import com.garlaren.handkerchief.utils.DialogUtils;
import com.garlaren.handkerchief.utils.PopupUtils;
import com.garlaren.handkerchief.utils.ShareUtils;
import com.garlaren.handkerchief.view.HotCityGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爱心帮详情
 */
public class HelpDetailActivity extends BaseActivity {
    private TextView iv_back;
    private TextView tv_title, tv_time, tv_content, tv_username, tv_loc, tv_price, tv_lovehelp, tv_publisherTime,
            tv_publisheraddress, tv_publisherphone, tv_publisherName;
    private HotCityGridView lable_grid_view;
    private Button bu_sure, bu_quikily;
    private LableAdapter lableAdapter;
    private LinearLayout ll_data;
    private NearlifeModel nearlifeModel;
    private String phone;
    /**
     * Defaults to true, which hides the grab button when the extra is absent.
     */
    private boolean ifIsVisable = true;
    /**
     * Overwritten in initView by getStringExtra, which returns null when the extra is missing; the
     * later equals calls then need the extra to be present.
     */
    private String flag = "";
    private Button iv_share;
    private ImageView iv_cancle;
    private LinearLayout ll_qqSpace;
    private LinearLayout ll_CircleofFriends;
    private LinearLayout ll_qqFriend;
    private LinearLayout ll_weChatFriends;
    private ShareUtils shareUtils;
    /**
     * Copied from the model in initData; only read there to decide the contact button in mode "0".
     */
    private String publishStatus;

    @Override
    public void initView() {
        setContentView(R.layout.activity_help_detail);
        shareUtils = new ShareUtils(this);
        iv_back = (TextView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_loc = (TextView) findViewById(R.id.tv_loc);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_lovehelp = (TextView) findViewById(R.id.tv_lovehelp);
        lable_grid_view = (HotCityGridView) findViewById(R.id.lable_grid_view);
        tv_publisherTime = (TextView) findViewById(R.id.tv_publisherTime);
        tv_publisheraddress = (TextView) findViewById(R.id.tv_publisheraddress);
        tv_publisherphone = (TextView) findViewById(R.id.tv_publisherphone);
        tv_publisherName = (TextView) findViewById(R.id.tv_publisherName);
        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        tv_content = (TextView) findViewById(R.id.tv_content);
        bu_quikily = (Button) findViewById(R.id.bu_quikily);
        bu_sure = (Button) findViewById(R.id.bu_sure);
        flag = getIntent().getStringExtra("flag");
        ll_data.setVisibility(View.VISIBLE);
        iv_share = (Button) findViewById(R.id.iv_share);
        ifIsVisable = getIntent().getBooleanExtra("ifVisable", true);
        Log.i("TAG", "ifVisable=" + ifIsVisable);
        Log.i("TAG", "flag=" + flag);

        // Any flag other than "1" or "0" skips both branches, leaving both buttons and ll_data as
        // the layout defines them. Mode "0" hides ll_data, the block that holds the taker details.
        if (flag.equals("1")) {
            bu_sure.setVisibility(View.GONE);
            bu_quikily.setVisibility(View.GONE);
        } else if (flag.equals("0")) {
            // Inverted flag: ifVisable true hides the grab button; false shows it.
            if (ifIsVisable) {
                bu_quikily.setVisibility(View.GONE);
            } else {
                bu_quikily.setVisibility(View.VISIBLE);
            }
            ll_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // If the extra is absent, no field is filled and phone stays null.
        nearlifeModel = (NearlifeModel) getIntent().getSerializableExtra("nearlifeModel");
        if (nearlifeModel != null) {
            phone = nearlifeModel.getContactMobile();
            tv_title.setText(nearlifeModel.getLifeTitle());
            tv_time.setText("发布时间:" + nearlifeModel.getPublishTime());
            tv_loc.setText("地址：" + nearlifeModel.getAddress());
            if (flag.equals("1")) {
                // Without a publisher name the label falls back to "lbl" plus the publisher id,
                // for example "发布者:lbl42" for id 42.
                if (nearlifeModel.getPublishName() == null) {
                    tv_username.setText("发布者:lbl" + nearlifeModel.getPublishId());
                } else {
                    tv_username.setText("发布者:" + nearlifeModel.getPublishName());
                }
                // Statuses not listed, such as "7", change nothing, so the button keeps the GONE
                // set in initView for mode "1".
                switch (nearlifeModel.getPublishStatus()) {
                    case "1":
                        bu_sure.setVisibility(View.GONE);
                        break;
                    case "3":
                        bu_sure.setVisibility(View.VISIBLE);
                        bu_sure.setText("联系接单者");
                        break;
                    case "5":
                        bu_sure.setVisibility(View.VISIBLE);
                        bu_sure.setText("联系接单者");
                        break;
                    case "9":
                        bu_sure.setVisibility(View.VISIBLE);
                        bu_sure.setText("联系接单者");
                        break;
                    case "10":
                        bu_sure.setVisibility(View.VISIBLE);
                        bu_sure.setText("联系接单者");
                        break;
                }
            } else {
                // This branch covers every flag except "1", including "0". For "0", the visibility
                // set here is replaced further down, so only the button text survives.
                switch (nearlifeModel.getPublishStatus()) {
                    case "0":
                        bu_sure.setVisibility(View.VISIBLE);
                        bu_sure.setText("联系对方");
                        break;
                    case "3":
                        bu_sure.setVisibility(View.VISIBLE);
                        bu_sure.setText("联系对方");
                        break;
                    case "5":
                        bu_sure.setVisibility(View.VISIBLE);
                        bu_sure.setText("联系对方");
                        break;
                    case "7":
                        bu_sure.setVisibility(View.VISIBLE);
                        bu_sure.setText("联系对方");
                        break;
                    case "9":
                        bu_sure.setVisibility(View.VISIBLE);
                        bu_sure.setText("联系对方");
                        break;
                    case "10":
                        bu_sure.setVisibility(View.VISIBLE);
                        bu_sure.setText("联系对方");
                        break;
                }
                if (nearlifeModel.getPublishName() == null) {
                    tv_username.setText("发布者:lbl" + nearlifeModel.getPublishId());
                } else {
                    tv_username.setText("发布者:" + nearlifeModel.getPublishName());
                }
            }

            // Only rewardType "0" means money; any other value, null excepted, is shown as 粮票. For
            // example, reward 5 with type "0" gives "￥5元", and with type "1" gives "￥5粮票".
            if (nearlifeModel.getRewardType().equals("0")) {
                tv_price.setText("￥" + nearlifeModel.getReward() + "元");
            } else {
                tv_price.setText("￥" + nearlifeModel.getReward() + "粮票");
            }
            tv_content.setText(nearlifeModel.getContent());
            // A non-null handler time is taken as the sign that someone has taken the order. It
            // decides whether all four taker rows are shown or hidden.
            if (nearlifeModel.getHandlerTime() != null) {
                tv_publisherTime.setText("接单时间:" + nearlifeModel.getHandlerTime());
                tv_publisheraddress.setText("接单者小区:" + nearlifeModel.getHandlerVillage());
                tv_publisherphone.setText("接单者电话:" + nearlifeModel.getHandlerMobile());
                tv_publisherName.setText("接单者:" + nearlifeModel.getHandlerName());
            } else {
                tv_publisherTime.setVisibility(View.GONE);
                tv_publisheraddress.setVisibility(View.GONE);
                tv_publisherphone.setVisibility(View.GONE);
                tv_publisherName.setVisibility(View.GONE);
            }
            lableAdapter = new LableAdapter(this, null, nearlifeModel.getPictures(), true);
            lable_grid_view.setAdapter(lableAdapter);
            publishStatus = nearlifeModel.getPublishStatus();
            // Overrides the switch above in mode "0". For example, status "3" is first made
            // visible as 联系对方, then hidden here; only status "0" keeps the button.
            if (flag.equals("0")) {

                if (publishStatus.equals("0")) {
                    bu_sure.setVisibility(View.VISIBLE);
                } else {
                    bu_sure.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void initListener() {
        iv_share.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        bu_quikily.setOnClickListener(this);
        bu_sure.setOnClickListener(this);
        // Passes the tapped position and the full picture list so the popup can open on the tapped
        // image.
        lable_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                View myView = View.inflate(HelpDetailActivity.this, R.layout.activity_helpimg_detail, null);
                PopupUtils popupUtils = new PopupUtils();
                popupUtils.setDialog(HelpDetailActivity.this, myView, position, nearlifeModel.getPictures());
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
            // The share targets below exist only after showPop has inflated them, and then route
            // back to this method by view id.
            case R.id.iv_share:
                showPop();
                break;
            // Same button in both modes; whatever its label, it opens the call dialog for the
            // post's contact number.
            case R.id.bu_sure:
                showMyDialog();
                break;
            // Grab button, reachable only in mode "0" when ifVisable was false.
            case R.id.bu_quikily:
                sendgrabData();
                break;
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
     * Inflates a fresh share layout on each call and reassigns the five fields. It registers this
     * activity as their click listener so that onClick handles the targets by id.
     */
    private void showPop() {
        View v = View.inflate(getApplicationContext(), R.layout.share_layout, null);
        iv_cancle = (ImageView) v.findViewById(R.id.iv_cancle);
        ll_qqSpace = (LinearLayout) v.findViewById(R.id.ll_qqSpace);
        ll_CircleofFriends = (LinearLayout) v.findViewById(R.id.ll_CircleofFriends);
        ll_qqFriend = (LinearLayout) v.findViewById(R.id.ll_qqFriend);
        ll_weChatFriends = (LinearLayout) v.findViewById(R.id.ll_weChatFriends);
        PopupUtils.showPopwindow(this, v);
        iv_cancle.setOnClickListener(this);
        ll_qqSpace.setOnClickListener(this);
        ll_CircleofFriends.setOnClickListener(this);
        ll_qqFriend.setOnClickListener(this);
        ll_weChatFriends.setOnClickListener(this);
    }

    /**
     * The dialog's onCancel callback, not onCommit, places the call to phone; onCommit does
     * nothing. The meaning of the "2" argument is left to DialogUtils.
     */
    private void showMyDialog() {
        DialogUtils.show(this, "", phone, "2", new DialogUtils.onDialogClickListener() {
            @Override
            public void onCommit(View view, String title) {

            }

            @Override
            public void onCancel(View view, String title) {
                // ACTION_CALL dials straight away rather than opening the dialer, which is why
                // CALL_PHONE is needed.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                //检查自己有没权限
                if (ActivityCompat.checkSelfPermission(HelpDetailActivity.this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // When permission is missing, only the request is made, with request code 1;
                    // the call is not started in this branch.
                    ActivityCompat.requestPermissions(HelpDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Reads the user id from the local store at tap time and POSTs it with the post id to grab.do.
     * A "200" reply shows a success toast and closes the screen. Any other value shows the
     * server's "desc". A reply that is not JSON only prints the stack trace.
     */
    private void sendgrabData() {
        String url = "http://www.backend.example/AppService/life/grab.do";
        RequestParams params = new RequestParams();
        String userId = DbManager.getWUserDao(getApplicationContext()).getUser().getUserId();
        params.addBodyParameter("lifeId", nearlifeModel.getLifeId());
        params.addBodyParameter("userId", userId);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    if ("200".equals(json.getString("response"))) {
                        MyToast("恭喜您，抢单成功啦！");
                        finish();
                    } else {
                        MyToast(json.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failure only shows the library's message; the screen stays open so the
                // user can tap grab again.
                MyToast(s);
            }
        });
    }
}
