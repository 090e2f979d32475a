/*
 * Shows the details of one help record the user published, taken from a serialized model in the
 * launching intent, and offers calling the contact number, filing a complaint and sharing.
 * onCreate sets the layout and builds the share helper, then runs initViews, which looks up every
 * view and ends by calling initDatas to fill them, and then initListeners. That order matters,
 * because initDatas and initListeners both use the views found first. A single onClick handles
 * both the screen's own buttons and the buttons of the share popup built in showPop.
 */
package com.garlaren.handkerchief.ui.activity.schoolbang;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.bean.NearlifeModel;
import com.garlaren.handkerchief.db.DbManager;
import com.garlaren.handkerchief.ui.activity.BaseActivity;
import com.garlaren.handkerchief.utils.DialogUtils;
import com.garlaren.handkerchief.utils.PopupUtils;
import com.garlaren.handkerchief.utils.ShareUtils;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *我发布的详情界面
 * **/
public class HelpMyDetailActivity extends BaseActivity implements View.OnClickListener {

    ImageView iv_back;
    String mystatus;
    private TextView tv_status;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_phone;
    private TextView tv_address;
    private TextView tv_content;
    private TextView tv_money;
    private TextView tv_like;
    private Button bt_call;
    private Button bt_complaint;
    private TextView tv_publisherName;
    private TextView tv_publisherphone;
    private TextView tv_publisheraddress;
    private TextView tv_publisherTime;
    /**
     * Today's date as a four-digit year with a two-digit month and day, set once in onCreate.
     */
    private String date;
    //黑名单id
    private String blackUserId;
    private ImageView iv_share;
    private ShareUtils shareUtils;
    /**
     * Popup buttons, assigned each time showPop inflates the share layout, so they stay null until
     * the first share.
     */
    private LinearLayout ll_qqFriend;
    private LinearLayout ll_CircleofFriends;
    private LinearLayout ll_weChatFriends;
    private LinearLayout ll_qqSpace;
    private ImageView iv_cancle;

    /**
     * Record passed under the intent extra "nearlifeModel", or null if the extra is absent; in
     * that case initDatas sets only the status line.
     */
    private NearlifeModel nearlifeModel;
    //生活id
    private String lifeIds;
    //电话
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_hlep_detail_item);
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        date = formatter.format(now);
        // The share helper is built once here and reused for every share target picked in the
        // popup.
        shareUtils = new ShareUtils(this);
        initViews();
        initListeners();
    }

    @Override
    public void initView() {

    }

    public void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_like = (TextView) findViewById(R.id.tv_like);
        bt_call = (Button) findViewById(R.id.bt_call);
        bt_complaint = (Button) findViewById(R.id.bt_complaint);
        tv_publisherName = (TextView) findViewById(R.id.tv_publisherName);
        tv_publisherphone = (TextView) findViewById(R.id.tv_publisherphone);
        tv_publisheraddress = (TextView) findViewById(R.id.tv_publisheraddress);
        tv_publisherTime = (TextView) findViewById(R.id.tv_publisherTime);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        // Filling data right after all lookups means every TextView and the complaint button are
        // non-null when initDatas writes to them.
        initDatas();

    }

    /**
     * Left empty because data is loaded by initDatas at the end of initViews.
     */
    @Override
    public void initData() {

    }

    /**
     * Left empty because click listeners are attached by initListeners, called from onCreate.
     */
    @Override
    public void initListener() {

    }

    /**
     * Copies the record's fields into the views and picks the status label. The taker's name and
     * phone come from stored preferences, and the village comes from the local user table, not
     * from the record.
     */
    public void initDatas() {
        //获取我发布的信息列表中的一条记录
        nearlifeModel = (NearlifeModel) getIntent().getSerializableExtra("nearlifeModel");
        if (nearlifeModel != null) {
            tv_time.setText(nearlifeModel.getPublishTime());
            tv_name.setText("接单人  :" + SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "userName"));
            tv_like.setText("预备队  " + nearlifeModel.getHandlerId());
            tv_phone.setText("电话:  " + SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "mobile"));
            tv_content.setText(nearlifeModel.getContent());
            // Reward type "0" shows the amount in yuan, and any other type shows it in coupons: a
            // reward of 5 gives "￥5元" or "￥5粮票".
            if (nearlifeModel.getRewardType().equals("0")) {
                tv_money.setText("￥" + nearlifeModel.getReward() + "元");
            } else {
                tv_money.setText("￥" + nearlifeModel.getReward() + "粮票");
            }
            tv_address.setText("所属小区:  " + DbManager.getWUserDao(getApplicationContext()).getUser().getVillageName());
            tv_publisherName.setText("发布者:  " + nearlifeModel.getPublishName());
            tv_publisherTime.setText(nearlifeModel.getPublishTime());
            tv_publisherphone.setText("" + nearlifeModel.getContactMobile());
            tv_publisheraddress.setText("地址:  " + nearlifeModel.getAddress());
            // The stored ids and contact phone are what the complaint and call actions later send.
            blackUserId = nearlifeModel.getPublishId();
            lifeIds = nearlifeModel.getLifeId();
            //电话
            phone = nearlifeModel.getContactMobile();
            // Only "5" (resolved) shows the complaint button, and the other listed codes hide it.
            // Any other code leaves both the label and the button unchanged.
            switch (nearlifeModel.getPublishStatus()) {
                case "0":
                    mystatus = "待解决";
                    bt_complaint.setVisibility(View.GONE);
                    break;
                case "3":
                    mystatus = "进行中";
                    bt_complaint.setVisibility(View.GONE);
                    break;
                case "5":
                    mystatus = "已解决";
                    bt_complaint.setVisibility(View.VISIBLE);
                    break;
                case "9":
                    mystatus = "我发起的投诉";
                    bt_complaint.setVisibility(View.GONE);
                    break;
                case "10":
                    mystatus = "我被投诉";
                    bt_complaint.setVisibility(View.GONE);
                    break;
            }

        }
        // Runs even without a record, so the status view is always set to whatever mystatus holds.
        tv_status.setText(mystatus);
    }

    public void initListeners() {
        iv_back.setOnClickListener(this);
        bt_call.setOnClickListener(this);
        bt_complaint.setOnClickListener(this);
        iv_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then this switch on the clicked view's id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                showPop();
                break;
            case R.id.bt_complaint:
                //投诉

                Intent intent = new Intent(this, ComplaintActivty.class);
                intent.putExtra("blackUserId", nearlifeModel.getPublishId());
                intent.putExtra("lifeIds", lifeIds);
                intent.putExtra("publishStatus", "9");
                startActivity(intent);
                break;
            case R.id.bt_call:
                showMyDialog();
                break;
            // These ids belong to the popup from showPop; each share target shares through the
            // helper and closes the popup.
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
     * Inflates a fresh share layout on every call, rebinds the popup fields to it and routes its
     * clicks to this activity's onClick.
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
     * Shows the contact phone in a dialog of type "2". The commit action does nothing, and the
     * cancel action is the one that dials.
     */
    private void showMyDialog() {
        DialogUtils.show(this, "", phone, "2", new DialogUtils.onDialogClickListener() {
            @Override
            public void onCommit(View view, String content) {
            }

            @Override
            public void onCancel(View view, String content) {
                // ACTION_CALL dials without further user input, which is why the CALL_PHONE
                // permission is checked just below.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                } else {
                    // Without the permission it only requests it, with request code 1; this
                    // callback does not place the call afterwards.
                    ActivityCompat.requestPermissions(HelpMyDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                }
            }
        });
    }
}
