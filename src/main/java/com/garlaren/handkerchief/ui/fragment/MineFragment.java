/*
 * Activity screen that loads the current user's profile from a web service and shows its figures,
 * then sends each tapped row to another screen. onCreate builds one loading dialog, reads the user
 * id from shared preferences, finds the views and attaches listeners. It then starts the fetch,
 * which runs again on every onResume. A successful response replaces uerInfor, caches some fields
 * in shared preferences and refreshes the labels through setTop. onClick dispatches on view id and
 * passes the latest uerInfor to some target screens.
 */
package com.garlaren.handkerchief.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.adapter.UserInforEntity;
import com.garlaren.handkerchief.global.GlobalApplication;
import com.garlaren.handkerchief.ui.activity.add.LiangPiaoDetail;
import com.garlaren.handkerchief.ui.activity.add.LiangPiaoGuiZe;
import com.garlaren.handkerchief.ui.activity.add.YongJinDetail;
import com.garlaren.handkerchief.ui.activity.mine.BalanceActivity;
import com.garlaren.handkerchief.ui.activity.mine.FenxiaoActivity;
import com.garlaren.handkerchief.ui.activity.mine.LifebangActivity;
import com.garlaren.handkerchief.ui.activity.mine.MessageActivity;
import com.garlaren.handkerchief.ui.activity.mine.MyshareActivity;
import com.garlaren.handkerchief.ui.activity.mine.PersonalDataActivity;
import com.garlaren.handkerchief.ui.activity.mine.SetActivity;
import com.garlaren.handkerchief.ui.activity.mine.TurnoverActivity;
import com.garlaren.handkerchief.ui.activity.mine.UserManagerActivity;
import com.garlaren.handkerchief.ui.activity.mine.WuyeActivity;
import com.garlaren.handkerchief.ui.activity.shop.LocManagerActivity;
import com.garlaren.handkerchief.utils.HKDialogLoading;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;
import com.garlaren.handkerchief.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Activity implements View.OnClickListener {

    private TextView tv_call;
    private TextView getLiangPiaoRl;
    private LinearLayout ll_personal_data;
    private LinearLayout ll_user_manager;
    private LinearLayout ll_fenxiao_manager;
    private LinearLayout ll_myshare;
    private LinearLayout ll_lifebang;
    private LinearLayout ll_addr_manager;
    private LinearLayout ll_message;
    private LinearLayout ll_set;
    private HKDialogLoading dialogLoading;
    private String userId = "";
    /**
     * Starts as an empty entity, so click handlers that pass it always have an object, even before
     * any fetch has succeeded; each successful response swaps in a new instance.
     */
    private UserInforEntity uerInfor = new UserInforEntity();
    private TextView liangPiao;
    private TextView yyeNumber;
    private TextView yjNumber;
    private TextView yeNumber;
    private TextView iv_back;
    private TextView bigLiangPiao;
    private LinearLayout ll_getmoney;
    private LinearLayout ll_pay;
    private LinearLayout ll_yu_e;
    private LinearLayout ll_liangpiao;
    private LinearLayout ll_wuye_manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mine);
        // Built once here and reused by every getPersonInfor call, so it must exist before the
        // first fetch below.
        dialogLoading = new HKDialogLoading(this, R.style.HKDialog);
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.setTitle("加载中...");
        // The stored id is sent as the userId POST parameter on every fetch.
        userId = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "userId");
        // innitView must run before setListener, because setListener calls methods on the fields
        // that innitView assigns.
        innitView();
        setListener();

        getPersonInfor();
        GlobalApplication.getInstance().addActivity(this);
    }

    /**
     * Shows the dialog and POSTs userId with xUtils HttpUtils. The callbacks handle the reply, and
     * both close the dialog.
     */
    private void getPersonInfor() {
        dialogLoading.show();
        String url = "http://www.service.example/LblService/user/getUser.do";
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Dismissing before parsing closes the dialog whatever the parse outcome.
                        dialogLoading.dismiss();
                        try {
                            JSONObject json = new JSONObject(new String(
                                    responseInfo.result.toString()));
                            // The status is compared as text, so only the exact string "200"
                            // counts as success; a missing "response" key throws JSONException and
                            // falls into the catch below.
                            if (json.getString("response").equals("200")) {
                                JSONObject mjson = (JSONObject) json.get("user");
                                // fastjson maps the "user" object's keys onto UserInforEntity
                                // fields, and this replaces the previous profile.
                                uerInfor = JSON.parseObject(mjson.toString(),
                                        UserInforEntity.class);
                                // The logo is cached under the key "userPhoto".
                                SharedPreferencesUtils.setSharedPreferences
                                        (getApplicationContext(), "userPhoto", uerInfor.logo);
                                Log.i("TAG", "uerInfor=" + uerInfor.logo);
                                // Runs only after uerInfor holds the parsed profile, so the labels
                                // show the new values.
                                setTop();
                            } else {
                                // Any non-200 status shows the network toast and leaves uerInfor
                                // and the labels unchanged.
                                ToastUtils.show(getApplicationContext(), "请检查网络！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.i("TAG", "HttpException=****************");
                        Log.i("TAG", "userId=" + userId);
                        dialogLoading.dismiss();
                    }
                });
    }

    /**
     * Each id must exist in fragment_mine; a missing one leaves its field null, and setListener
     * would then throw a NullPointerException.
     */
    private void innitView() {
        getLiangPiaoRl = (TextView) findViewById(R.id.getLpRuler);
        tv_call= (TextView) findViewById(R.id.tv_Call);
        liangPiao= (TextView) findViewById(R.id.tv_lpNumber);
        yyeNumber= (TextView) findViewById(R.id.tv_yyeNumber);
        yjNumber= (TextView) findViewById(R.id.tv_yjNumber);
        yeNumber= (TextView) findViewById(R.id.tv_yeNumber);
        bigLiangPiao= (TextView)findViewById(R.id.tv_get_number);
        ll_user_manager = (LinearLayout) findViewById(R.id.ll_user_manager);
        ll_personal_data = (LinearLayout) findViewById(R.id.ll_personal_data);
        ll_fenxiao_manager = (LinearLayout) findViewById(R.id.ll_fenxiao_manager);
        ll_myshare = (LinearLayout) findViewById(R.id.ll_myshare);
        ll_lifebang = (LinearLayout) findViewById(R.id.ll_lifebang);
        ll_addr_manager = (LinearLayout) findViewById(R.id.ll_addr_manager);
        ll_message = (LinearLayout) findViewById(R.id.ll_message);
        ll_set = (LinearLayout) findViewById(R.id.ll_set);
        ll_wuye_manager= (LinearLayout) findViewById(R.id.ll_wuye_manager);
        ll_getmoney= (LinearLayout) findViewById(R.id.ll_getmoney);
        ll_pay= (LinearLayout) findViewById(R.id.ll_pay);
        ll_yu_e= (LinearLayout) findViewById(R.id.ll_yu_e);
        ll_liangpiao= (LinearLayout) findViewById(R.id.ll_liangpiao);
        iv_back= (TextView) findViewById(R.id.iv_minebackback);
    }

    /**
     * Every view shares this activity as its listener, and onClick tells them apart by id.
     */
    private void setListener() {
        getLiangPiaoRl.setOnClickListener(this);
        tv_call.setOnClickListener(this);
        ll_user_manager.setOnClickListener(this);
        ll_personal_data.setOnClickListener(this);
        ll_fenxiao_manager.setOnClickListener(this);
        ll_myshare.setOnClickListener(this);
        ll_lifebang.setOnClickListener(this);
        ll_addr_manager.setOnClickListener(this);
        ll_message.setOnClickListener(this);
        ll_set.setOnClickListener(this);
        ll_wuye_manager.setOnClickListener(this);
        ll_getmoney.setOnClickListener(this);
        ll_pay.setOnClickListener(this);
        ll_yu_e.setOnClickListener(this);
        ll_liangpiao.setOnClickListener(this);
        iv_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Most branches reuse this variable, and a few build their own local intents instead.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_minebackback:
                finish();
                break;
            case R.id.tv_Call:
                // ACTION_DIAL opens the dialer with the number filled in but places no call
                // itself.
                Intent intent1 = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "400-000-0000");
                intent1.setData(data);
                startActivity(intent1);
                break;
            case R.id.ll_getmoney:
                intent = new Intent(this, TurnoverActivity.class);
                // Passes whatever profile is loaded at tap time; before the first successful fetch
                // this is the empty default entity.
                intent.putExtra("uerInfor", uerInfor);
                startActivity(intent);
                break;
            case R.id.ll_pay:
                intent = new Intent(this, YongJinDetail.class);
                startActivity(intent);
                break;
            case R.id.ll_yu_e:
                intent = new Intent(this, BalanceActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_liangpiao:
                intent = new Intent(this, LiangPiaoDetail.class);
                startActivity(intent);
                break;
            case R.id.getLpRuler:
                Intent intentw=new Intent(this, LiangPiaoGuiZe.class);
                startActivity(intentw);
                break;
            case R.id.ll_personal_data:// 个人资料
                intent = new Intent(this, PersonalDataActivity.class);
                // Same rule as above: the extra holds the current uerInfor, possibly the empty
                // default.
                intent.putExtra("uerInfor", uerInfor);
                startActivity(intent);
                break;
            case R.id.ll_user_manager:// 我的账户
                Intent intent2 = new Intent(this, UserManagerActivity.class);
                intent2.putExtra("uerInfor", uerInfor);
                startActivity(intent2);
                break;
            case R.id.ll_fenxiao_manager:// 我要代言
                intent = new Intent(this, FenxiaoActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_wuye_manager:// 我是物业
                intent = new Intent(this, WuyeActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_myshare:// 我分享的
                Intent intent3 = new Intent(this, MyshareActivity.class);
                // Only the logo string is passed, taken from the most recently loaded profile.
                intent3.putExtra("logo", uerInfor.logo);
                startActivity(intent3);
                break;
            case R.id.ll_lifebang:// 生活帮
                intent = new Intent(this, LifebangActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_addr_manager:// 收货管理
                intent = new Intent(this, LocManagerActivity.class);
                // Sets the boolean extra "flag" to true for LocManagerActivity.
                intent.putExtra("flag", true);
                startActivity(intent);
                break;
            case R.id.ll_message:// 我消息
                intent = new Intent(this, MessageActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_set:// 我的设置
                intent = new Intent(this, SetActivity.class);
                startActivity(intent);
                break;

            // Views without a case here are ignored.
            default:
                break;
        }
    }

    /**
     * Copies four profile fields into five labels; foodCoupon fills both liangPiao and
     * bigLiangPiao.
     */
    private void setTop() {

        liangPiao.setText(uerInfor.foodCoupon);
        yyeNumber.setText(uerInfor.saleTotal);
        yjNumber.setText(uerInfor.commission);
        yeNumber.setText(uerInfor.balance);
        bigLiangPiao.setText(uerInfor.foodCoupon);
        // The key is spelled "banlance"; any code that reads this value must use the same
        // spelling.
        SharedPreferencesUtils.setSharedPreferences(getApplicationContext(), "banlance", uerInfor.balance);


    }

    /**
     * Fetching here refreshes the figures each time the screen returns to the foreground. On first
     * launch onResume follows onCreate, so two requests are sent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getPersonInfor();
    }
}
