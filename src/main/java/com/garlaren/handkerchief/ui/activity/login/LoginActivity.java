/*
 * Logs in either with phone and password or through a third-party account. The phone path checks
 * that both fields are filled and hands them to sendLoginData. The third-party path asks the share
 * SDK for the account's info, then opens RegActivity with flag true and the openid so a phone
 * number can be bound; the register link opens RegActivity with flag false. sendLoginData posts
 * the credentials and, on success, stores the user in shared preferences, GlobalApplication and
 * the local user table, then opens the main tabs or the city picker. It uses only the application
 * context, so it can run from an instance that was never started.
 */
package com.garlaren.handkerchief.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.bean.UserModel;
import com.garlaren.handkerchief.db.DbManager;
import com.garlaren.handkerchief.db.WUserDao;
import com.garlaren.handkerchief.global.GlobalApplication;
import com.garlaren.handkerchief.ui.activity.BaseActivity;
import com.garlaren.handkerchief.ui.activity.add.ToatalActivity;
import com.garlaren.handkerchief.ui.activity.select.SelectCityActivity;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;
import com.garlaren.handkerchief.utils.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 登录：手机号密码登录，QQ/微信授权后绑定手机
 */
public class LoginActivity extends BaseActivity {
    private EditText et_phone;
    private EditText et_password;

    @Override
    public void initView() {
        setContentView(R.layout.activity_login);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_reg).setOnClickListener(this);
        findViewById(R.id.tv_lost_password).setOnClickListener(this);
        findViewById(R.id.iv_qqLogin).setOnClickListener(this);
        findViewById(R.id.iv_weChatLogin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Both fields are trimmed, so spaces around the phone number or password are not
                // sent.
                String phone = et_phone.getText().toString().trim();
                String password = et_password.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    MyToast("请输入手机号！");
                } else if (TextUtils.isEmpty(password)) {
                    MyToast("请输入密码");
                } else {
                    sendLoginData(phone, password);
                }
                break;
            case R.id.tv_reg:
                // flag false marks a plain registration, as against true for a third-party binding
                // in signIn.
                startActivity(new Intent(this, RegActivity.class).putExtra("flag", false));
                break;
            case R.id.tv_lost_password:
                startActivity(new Intent(this, LostPasswordActivity.class));
                break;
            case R.id.iv_qqLogin:
                // The second argument is the extra key under which RegActivity receives the
                // openid.
                signIn(SHARE_MEDIA.QQ, "qq");
                break;
            case R.id.iv_weChatLogin:
                signIn(SHARE_MEDIA.WEIXIN, "weixin");
                break;
        }
    }

    /** 第三方授权成功后去绑定手机号 */
    private void signIn(SHARE_MEDIA platform, final String key) {
        UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Authorization alone does not log the user in; registration and binding happen in
                // RegActivity.
                Intent intent = new Intent(LoginActivity.this, RegActivity.class);
                intent.putExtra("flag", true);
                // If the returned map has no "openid", this extra is null.
                intent.putExtra(key, data.get("openid"));
                startActivity(intent);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                MyToast("授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                MyToast("授权取消");
            }
        });
    }

    /** Also called on a bare `new LoginActivity()` (RegActivity after registering): uses only the application context. */
    public void sendLoginData(String mobile, String password) {
        // The application context stays usable even when this object is not a started activity,
        // whose own context would not be.
        final Context context = GlobalApplication.getInstance();
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("password", password);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://www.app-server.example/LblService/user/login.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            // Any response other than "200" stops here, shows the server's "desc"
                            // and stores nothing.
                            if (!"200".equals(json.getString("response"))) {
                                ToastUtils.show(context, json.getString("desc"));
                                return;
                            }
                            UserModel user = new Gson().fromJson(json.optString("data"), UserModel.class);
                            // Other screens read these keys back; for example, TiXianChongZhiJiLu
                            // sends "userId". Every successful login also sets "isFirstLogin" to
                            // "NO".
                            SharedPreferencesUtils.setSharedPreferences(context, "userId", user.userId);
                            SharedPreferencesUtils.setSharedPreferences(context, "villageId", user.villageId);
                            SharedPreferencesUtils.setSharedPreferences(context, "villageName", user.villageName);
                            SharedPreferencesUtils.setSharedPreferences(context, "mobile", user.mobile);
                            SharedPreferencesUtils.setSharedPreferences(context, "userName", user.userName);
                            SharedPreferencesUtils.setSharedPreferences(context, "password", user.password);
                            SharedPreferencesUtils.setSharedPreferences(context, "passwordIM", user.passwordIM);
                            SharedPreferencesUtils.setSharedPreferences(context, "isFirstLogin", "NO");
                            GlobalApplication.getInstance().setUsrId(user.userId);
                            WUserDao dao = DbManager.getWUserDao(context);
                            // The user is inserted when the table has none and updated otherwise,
                            // so screens such as CommentActivity read the latest login.
                            if (dao.getUser() == null) {
                                dao.addUser(user);
                            } else {
                                dao.updateUser(user);
                            }
                            // Only a disable value of exactly "false" opens the main tabs; any
                            // other value, null included, opens SelectCityActivity.
                            Intent intent = new Intent(context, "false".equals(user.getDisable()) ? ToatalActivity.class : SelectCityActivity.class);
                            // Starting an activity from a non-activity context requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            // getApplication() is null for an instance created with new and never
                            // started, so only a shown login screen is finished.
                            if (getApplication() != null) {
                                finish();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged, and the user sees no message.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // s is the HTTP library's failure text, shown through the application
                        // context.
                        ToastUtils.show(context, s);
                    }
                });
    }
}
