/*
 * Sets a new password for the phone number passed in the "mobile" extra. onClick treats any click
 * other than back as the complete button. It checks that the first field is filled, that it passes
 * MyTextUtils.isPassword and that it equals the confirmation, and only then does reset post the
 * number and password. On a "200" response the user goes back to LoginActivity with the screens
 * above it cleared; otherwise the server's "desc" or the failure text is toasted.
 */
package com.garlaren.handkerchief.ui.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.ui.activity.BaseActivity;
import com.garlaren.handkerchief.utils.MyTextUtils;
import com.garlaren.handkerchief.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码：新密码输入两次，一致后提交，回到登录
 */
public class ResetPasswordActivity extends BaseActivity {
    private EditText et_password;
    private EditText et_confirm_password;
    private Button btn_complete;
    /**
     * Read once in initData, and stays null if the extra is absent.
     */
    private String mobile;

    @Override
    public void initView() {
        setContentView(R.layout.activity_reset_password);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_password = (EditText) findViewById(R.id.et_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
        btn_complete = (Button) findViewById(R.id.btn_complete);
    }

    @Override
    public void initData() {
        mobile = getIntent().getStringExtra("mobile");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        btn_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only iv_back and btn_complete have this listener, so every other click is the submit.
        if (v.getId() == R.id.iv_back) {
            finish();
            return;
        }
        // The password is not trimmed, unlike on the login form, so leading or trailing spaces
        // become part of the password and of the comparison.
        String password = et_password.getText().toString();
        // The checks run in order (empty, format, match), and only the first failing one shows its
        // message; "abc" against "abd" fails at the match check only if "abc" passes the format
        // check.
        if (TextUtils.isEmpty(password)) {
            MyToast("请输入密码");
        } else if (!MyTextUtils.isPassword(password)) {
            MyToast("密码的格式不正确，请重新输入");
        } else if (!password.equals(et_confirm_password.getText().toString())) {
            MyToast("两次输入的密码不一致");
        } else {
            reset(password);
        }
    }

    private void reset(String password) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("password", password);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://www.app-server.example/LblService/user/resetPassword.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            if ("200".equals(json.getString("response"))) {
                                // The application context is used because the activity finishes
                                // right after.
                                ToastUtils.show(getApplicationContext(), "密码重置成功，请重新登录");
                                Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
                                // With CLEAR_TOP, an existing LoginActivity in the task has the
                                // activities above it closed, this screen included, instead of a
                                // second login screen being stacked.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                MyToast(json.getString("desc"));
                            }
                        } catch (JSONException e) {
                            // JSON errors are only logged, and the screen stays as it is.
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
