/*
 * Lets a user who lost their password request an SMS code for a mobile number, send the number and
 * code back for checking, and on success open ResetPasswordActivity with that number. onClick
 * copies both input fields into the mobile and smspassword fields on every click, and the two
 * request methods read those copies. The code button starts the inherited countdown with openTimer
 * before its request. A "200" or "500" reply cancels the timer, and so does a network failure.
 * Server replies are JSON objects whose "response" value is compared as the strings "200" and
 * "500".
 */
package com.garlaren.handkerchief.ui.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.ui.activity.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class LostPasswordActivity extends BaseActivity {
    private EditText et_smscheck;
    private TextView tv_getcode;
    private EditText et_mobile;
    private Button btn_get_password;
    /**
     * Copies of the two input fields, refreshed at the top of each onClick; getserviceCheckCode
     * sends both, and mobile is passed on to ResetPasswordActivity.
     */
    String smspassword;
    String mobile;
    Intent intent;

    @Override
    public void initView() {
        setContentView(R.layout.activity_lost_password);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_smscheck = (EditText) findViewById(R.id.et_smscheck);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        et_mobile = (EditText) findViewById(R.id.editText1);
        btn_get_password = (Button) findViewById(R.id.btn_get_password);

    }

    @Override
    public void initData() {
        iv_back.setOnClickListener(this);
        tv_getcode.setOnClickListener(this);
        btn_get_password.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        // Both fields are read before the switch, even for the back button, so the requests below
        // always use the text present at the latest click.
        mobile = et_mobile.getText().toString();
        smspassword = et_smscheck.getText().toString();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_getcode:
                // The countdown starts before the empty check, so with no number it is cancelled
                // again right away and no request is sent.
                openTimer(tv_getcode);

                if (TextUtils.isEmpty(mobile)) {
                    timer.cancel();
                    MyToast("手机号不能为空");
                } else {
                    getservicefindCode(mobile);
                }


                break;
            case R.id.btn_get_password:
                // No local check happens here: an empty number or code is posted as it is, and
                // only the server's reply decides the outcome.
                getserviceCheckCode();
                break;
        }
    }

    /*检验验证码*/
    private void getserviceCheckCode() {
        String url = "http://www.app-server.example/LblService/user/checkCode.do";
        final RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("result", smspassword);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                try {
                    // The result is turned into a string and parsed as one JSON object; a body
                    // that is not JSON throws JSONException, which is only printed, so the user
                    // sees nothing.
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    // Only "200" opens the reset screen, with the number as the "mobile" extra;
                    // "500" shows the server's desc, and any other value shows nothing.
                    if ("200".equals(json.getString("response"))) {
                        MyToast("成功重置密码");
                        //跳转到重置密码界面
                        intent = new Intent(LostPasswordActivity.this, ResetPasswordActivity.class);

                        intent.putExtra("mobile", mobile);
                        startActivity(intent);
                    }
                    if ("500".equals(json.getString("response"))) {
                        MyToast(json.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                MyToast(s);
                timer.cancel();
            }


        });
    }

//    验证码
private void getservicefindCode(final String mobile) {
    String url = "http://www.app-server.example/LblService/user/findCode.do";
    final RequestParams params = new RequestParams();
    params.addBodyParameter("mobile", mobile);

    HttpUtils httpUtils = new HttpUtils();
    httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            try {
                JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                System.out.println(json.toString());
                // Unlike the registration screen, a successful send also cancels the timer; a
                // reply other than "200" or "500" leaves it running.
                if ("200".equals(json.getString("response"))) {
                    MyToast("验证码发送成功");
                    timer.cancel();
                }
                if ("500".equals(json.getString("response"))) {
                    MyToast(json.getString("desc"));
                    timer.cancel();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            MyToast(s);
            timer.cancel();
        }


    });
}
}
