/*
 * Runs one of two flows on the same screen, chosen by the boolean "flag" intent extra: phone
 * registration, or a bind request that also sends the "qq" and "weixin" extras. initView reads the
 * flag and sets the title, button text and referral-row visibility to match, and onClick sends the
 * main button to reg() or bundleThere(). Both flows run the same local checks in the same order
 * and post only when all pass. The code button checks the number, starts the inherited countdown
 * and calls getserviceCode, whose reply decides whether the countdown is cancelled. Every request
 * goes through the one HttpUtils made in initData, and each reply is parsed into the shared json
 * field.
 */
package com.garlaren.handkerchief.ui.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.bean.UserModel;
import com.garlaren.handkerchief.db.DbManager;
import com.garlaren.handkerchief.global.GlobalApplication;
import com.garlaren.handkerchief.ui.activity.BaseActivity;
import com.garlaren.handkerchief.ui.activity.add.ToatalActivity;
import com.garlaren.handkerchief.ui.activity.select.SelectCityActivity;
import com.garlaren.handkerchief.utils.CommonUtils;
import com.garlaren.handkerchief.utils.MyTextUtils;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;
import com.garlaren.handkerchief.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegActivity extends BaseActivity {
    private ImageView regback;
    private Button btn_reg;
    private EditText et_phone;
    private EditText et_smscheck;
    private EditText et_password;
    private EditText et_recommend;
    private TextView tv_code;
    private LinearLayout ll_agreement;
    /**
     * 更换手机拨打电话
     */
    private ImageView iv_call_phone;

    /**
     * 用于获取用户信息的实体类
     */
    private UserModel userInfo;

    private TextView tv_title;
    private boolean flag;//false则为注册，true为只要绑定
    /**
     * Read only when flag is true and posted unchanged by bundleThere; if an extra is missing,
     * getStringExtra leaves the value null.
     */
    private String qq;
    private String weixin;
    private RelativeLayout rl_ReferralCode;

    /**
     * Holds the latest parsed reply from whichever request answered last; each onSuccess
     * overwrites it.
     */
    JSONObject json = null;
    HttpUtils httpUtils;
    String phone;
    boolean mobileNO;
    private Intent intent;
    /**
     * Starts as "true", so unless a parsed bind reply replaces it through getDisable(),
     * bundleThere goes on to SelectCityActivity.
     */
    String disable = "true";

    @Override
    public void initView() {
        setContentView(R.layout.activity_reg);
        /**
         * 更换号码
         */
        iv_call_phone = (ImageView) findViewById(R.id.iv_call_phone);
        regback = (ImageView) findViewById(R.id.iv_regback);
        btn_reg = (Button) findViewById(R.id.btn_reg);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_code = (TextView) findViewById(R.id.tv_code);
        et_smscheck = (EditText) findViewById(R.id.et_smscheck);
        et_password = (EditText) findViewById(R.id.et_password);
        et_recommend = (EditText) findViewById(R.id.et_recommend);
        ll_agreement = (LinearLayout) findViewById(R.id.ll_agreement);
        rl_ReferralCode = (RelativeLayout) findViewById(R.id.rl_ReferralCode);
        tv_title = (TextView) findViewById(R.id.tv_title);

        // getBooleanExtra falls back to false, so an intent without "flag" opens the registration
        // flow.
        flag = this.getIntent().getBooleanExtra("flag", false);
        if (flag) {
            qq = this.getIntent().getStringExtra("qq");
            weixin = this.getIntent().getStringExtra("weixin");
            tv_title.setText("绑定");
            // The referral row is hidden while binding because bundleThere never sends a
            // recordCode.
            rl_ReferralCode.setVisibility(View.GONE);
            btn_reg.setText("快速绑定");
        } else {
            tv_title.setText("注册");
            rl_ReferralCode.setVisibility(View.VISIBLE);
            btn_reg.setText("立即注册");
        }
    }

    @Override
    public void initData() {
        // This single instance serves all three requests, so initData has to run before any click
        // that sends one.
        httpUtils = new HttpUtils();
    }

    /**
     * The pattern allows an optional leading 0, then "13" plus any digit, "14" plus 5 or 7, "15"
     * or "17" plus any digit but 4, or "18" plus any digit, then exactly eight digits: eleven
     * digits without the 0. matches() needs the whole string to fit, so "13812345678" passes,
     * "12812345678" fails on its prefix, and "1381234567" is one digit short. A null or empty
     * input is rejected by valStr before the pattern is built.
     */
    public static boolean isMobileNO(String mobiles) {
        if (valStr(mobiles)) {
            Pattern p = Pattern
                    .compile("0?(13[0-9]|15[012356789]|18[0123456789]|14[57]|17[012356789])[0-9]{8}");
            Matcher m = p.matcher(mobiles);
            if (m.matches()) {
                return true;
            }
        }
        return false;
    }

    //去除非字符串
    public static boolean valStr(String value) {
        // True only for a non-null, non-empty string; a string of spaces still counts as a value
        // here.
        return !(value == null) && !("".equals(value));
    }


    @Override
    public void initListener() {
        iv_call_phone.setOnClickListener(this);
        regback.setOnClickListener(this);
        btn_reg.setOnClickListener(this);
        regback.setOnClickListener(this);
        tv_code.setOnClickListener(this);
        ll_agreement.setOnClickListener(this);
    }

    /**
     * Reads all four fields, stops at the first failed check with a toast, and otherwise posts
     * mobile, SMS code as "result", password and the referral code as "recordCode", which may be
     * empty.
     */
    private void reg() {
        String sms = et_smscheck.getText().toString();
        String password = et_password.getText().toString();
        String recomment = et_recommend.getText().toString();
        phone = et_phone.getText().toString();
        // The empty check comes before the pattern check, even though isMobileNO also rejects an
        // empty string, so a blank field gets the "enter a number" message rather than "invalid
        // number".
        if (TextUtils.isEmpty(phone)) {
            MyToast("请输入手机号！");
        } else if (!isMobileNO(phone)) {

            MyToast("请输入有效的手机号");
        } else if (TextUtils.isEmpty(sms)) {

            MyToast("请输入短信验证码");
        } else if (TextUtils.isEmpty(password)) {

            MyToast("请输入密码");
        } else if (!MyTextUtils.isPassword(password)) {

            MyToast("密码的格式不正确，请重新输入");
        } else {
            String url = "http://www.app-server.example/LblService/user/register.do";

            RequestParams params = new RequestParams();
            //请求参数
            params.addBodyParameter("mobile", phone);
            params.addBodyParameter("result", sms);
            params.addBodyParameter("password", password);
            params.addBodyParameter("recordCode", recomment);
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        json = new JSONObject(new String(responseInfo.result.toString()));
                        System.out.println(json.toString());
//返回注册成功时，直接登录
                        if ("200".equals(json.getString("response"))) {
                            ToastUtils.show(RegActivity.this.getApplication(), "注册成功！");
                            LoginActivity loginActivity = new LoginActivity();
                            loginActivity.sendLoginData(et_phone.getText().toString().trim(), et_password.getText().toString().trim());
                        } else {
                            // Any reply other than "200" shows the server's desc.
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

    @Override
    public void onClick(View v) {
        // BaseActivity sees the click first; the switch then handles this screen's own ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_call_phone:
                //自己封装的更换手机拨打电话
                CommonUtils.callService(this);
                break;
            case R.id.iv_regback:
                this.finish();
                break;
            case R.id.tv_code:
                phone = et_phone.getText().toString();
                mobileNO = isMobileNO(phone);
                // An empty or badly formatted number shows a toast and clears the field; in both
                // cases the countdown is not started and the server is not called.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "手机号不能为空哦！请重新输入", Toast.LENGTH_SHORT).show();
                    et_phone.setText("");
                } else if (!isMobileNO(phone)) {
                    Toast.makeText(this, "手机号格式不正确！请重新输入", Toast.LENGTH_SHORT).show();
                    et_phone.setText("");

                } else {
                    //点击后开始计时
                    openTimer(tv_code);
                    // 这里让它获取后面的验证码


                    getserviceCode(phone);
                }
                break;
            case R.id.btn_reg:
                // The flag fixed in initView decides which request the main button sends.
                if (!flag) {
                    reg();
                } else {
                    bundleThere();
                }
                break;

        }

    }

    /**
     * 只需绑定，绑定成功后保存用户信息；
     */
    private void bundleThere() {
        // Runs the same checks in the same order as reg(), but posts qq and weixin instead of a
        // referral code and handles a user record in the reply.
        String sms = et_smscheck.getText().toString();
        String password = et_password.getText().toString();
        phone = et_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            MyToast("请输入手机号！");
        } else if (!isMobileNO(phone)) {

            MyToast("请输入有效的手机号");
        } else if (TextUtils.isEmpty(sms)) {

            MyToast("请输入短信验证码");
        } else if (TextUtils.isEmpty(password)) {

            MyToast("请输入密码");
        } else if (!MyTextUtils.isPassword(password)) {

            MyToast("密码的格式不正确，请重新输入");
        } else {
            String url = "http://www.app-server.example/LblService/user/registerThree.do";

            RequestParams params = new RequestParams();
            //请求参数
            params.addBodyParameter("mobile", phone);
            params.addBodyParameter("result", sms);
            params.addBodyParameter("password", password);
            params.addBodyParameter("qq", qq);
            params.addBodyParameter("weixin", weixin);
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        json = new JSONObject(new String(responseInfo.result.toString()));
                        System.out.println(json.toString());
//返回绑定成功时，直接登录
                        if ("200".equals(json.getString("response"))) {

                            MyToast("绑定成功啦！");
                            // The "data" member is parsed into a UserModel; if parsing yields
                            // null, nothing is saved and disable keeps its previous value for the
                            // choice of screen below.
                            Gson gson = new Gson();
                            //解析数据
                            userInfo = gson.fromJson(json.optString("data"), UserModel.class);

                            // The user's village, id, mobile, name, password and passwordIM go to
                            // shared preferences, and the user id is also set on the
                            // GlobalApplication instance.
                            if (userInfo != null) {
                                Log.i("TAG", "villageId==" + userInfo.villageId);
                                SharedPreferencesUtils.setSharedPreferences(
                                        getApplicationContext(), "villageId", userInfo.villageId);
                                SharedPreferencesUtils.setSharedPreferences(
                                        getApplicationContext(), "villageName", userInfo.villageName);
                                GlobalApplication.getInstance().setUsrId(userInfo.userId);
                                SharedPreferencesUtils.setSharedPreferences(
                                        getApplicationContext(), "userId", userInfo.userId);
                                SharedPreferencesUtils.setSharedPreferences(
                                        getApplicationContext(), "mobile", userInfo.mobile);
                                SharedPreferencesUtils.setSharedPreferences(
                                        getApplicationContext(), "userName", userInfo.userName);
                                SharedPreferencesUtils.setSharedPreferences(
                                        getApplicationContext(), "password", userInfo.password);
                                SharedPreferencesUtils.setSharedPreferences(
                                        getApplicationContext(), "passwordIM", userInfo.passwordIM);
                                disable = userInfo.getDisable();
                                // Inserts userInfo when getUser() returns null, otherwise updates
                                // the stored user with it.
                                if (DbManager.getWUserDao(getApplicationContext()).getUser() == null) {

                                    DbManager.getWUserDao(getApplicationContext()).addUser(userInfo);
                                    ToastUtils.show(getApplicationContext(), "数据存储成功");
                                } else {
                                    DbManager.getWUserDao(getApplicationContext()).updateUser(userInfo);
                                }
                            }
                            // Only the exact string "false" leads to ToatalActivity, and any other
                            // value leads to SelectCityActivity; both paths finish this screen, so
                            // Back does not return to it.
                            if (disable.equals("false")) {
                                intent = new Intent(RegActivity.this, ToatalActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                intent = new Intent(RegActivity.this, SelectCityActivity.class);
                                startActivity(intent);
                                finish();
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


    }

    /*
    * 获取验证码*/
    private void getserviceCode(final String phone) {
        String url = "http://www.app-server.example/LblService/user/getCode.do";
        RequestParams params = new RequestParams();
        //请求参数
        params.addBodyParameter("mobile", phone);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());

                    // On "200" the early return skips the cancel below, so the countdown keeps
                    // running; any other reply, or a body that is not JSON, falls through and
                    // stops it.
                    if ("200".equals(json.getString("response"))) {
                        MyToast("获取验证码成功!");
                        // 成功时计时继续
                        return;
                    } else {
                        MyToast(json.getString("desc"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The timer is checked for null before cancelling here, since it comes from
                // BaseActivity.
                if (timer != null) {
                    timer.cancel();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("TAG", "Fail=获取验证码失败！");
                // Shows the library's failure message after an "s--" prefix.
                Toast.makeText(RegActivity.this, "s--" + s, Toast.LENGTH_SHORT).show();
                if (timer != null) {
                    timer.cancel();
                }
            }


            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // A loading toast appears only for progress on the upload side; progress reported
                // while downloading is ignored.
                if (isUploading) {
                    Toast.makeText(RegActivity.this, "数据正在加载中，请稍候。。。", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

}
