/*
 * Complaint screen for a post that can also blacklist the post's publisher. The current user id
 * comes from the local user store, and the publisher id, post id and new publish status come from
 * intent extras. On submit the reason must be non-empty. If the blacklist box is checked, addBlack
 * posts to addBlack.do and then chains into updataStatus. Otherwise updataStatus posts the stored
 * status to update.do directly. The screen closes only after the status update returns response
 * "200". The reason text is checked for emptiness only; neither request carries it.
 */
package com.garlaren.handkerchief.ui.activity.schoolbang;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.db.DbManager;
import com.garlaren.handkerchief.ui.activity.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉页面（要加入黑名单的页面）
 */
public class ComplaintActivty extends BaseActivity implements View.OnClickListener {

    /**
     * Reason input; its content gates the submit button but is not sent.
     */
    private EditText et_detail;
    private String blackUserId;
    private Button bt_surecomplaint;
    private CheckBox chboxBlack;
    /**
     * Id of the logged-in user, sent as the blacklisting side in addBlack.
     */
    private String userId;
    private String lifeIds;
    private String flag;
    /**
     * Status value supplied by the opening screen; forwarded unchanged to update.do.
     */
    private String publishStatus;

    @Override
    public void initView() {
        setContentView(R.layout.activity_complaint);
        et_detail = (EditText) findViewById(R.id.et_detail);
        chboxBlack = (CheckBox) findViewById(R.id.chboxBlack);
        bt_surecomplaint = (Button) findViewById(R.id.bt_surecomplaint);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    public void initData() {
        // Needs a user already stored locally, since getUser() is dereferenced immediately.
        userId = DbManager.getWUserDao(this).getUser().getUserId();
        blackUserId = getIntent().getStringExtra("blackUserId");
        lifeIds = getIntent().getStringExtra("lifeIds");
        flag = getIntent().getStringExtra("flag");
        publishStatus = getIntent().getStringExtra("publishStatus");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        et_detail.setOnClickListener(this);
        chboxBlack.setOnClickListener(this);
        bt_surecomplaint.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.bt_surecomplaint:
                // TextUtils.isEmpty tests only for length 0, so a reason of "   " passes this
                // check.
                if (TextUtils.isEmpty(et_detail.getText().toString())) {
                    MyToast("投诉原因不能为空哦！");
                } else {
                    // Checked box: blacklist first, then the status update runs from addBlack's
                    // callback. Unchecked: only the status update runs.
                    if (chboxBlack.isChecked()) {
                        addBlack();
                    } else {
                        updataStatus(lifeIds);
                    }

                }
                break;
        }
    }

    /**
     * POSTs the post id and stored publishStatus to update.do. The server reply must be JSON with
     * a "response" field. "200" shows a toast and closes the screen. Any other value shows the
     * server's "desc". A reply that is not JSON, or lacks these keys, only prints the stack trace
     * and leaves the screen open.
     */
    private void updataStatus(String lifeIds) {
        String url = "http://www.backend.example/AppService/life/update.do";
        RequestParams params = new RequestParams();
        params.addBodyParameter("lifeId", lifeIds);
        params.addBodyParameter("publishStatus", publishStatus);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    if ("200".equals(json.getString("response"))) {
                        Gson gson = new Gson();
                        MyToast("更新成功");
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
                // Network or HTTP failure: only the library's message string is toasted; nothing
                // is retried.
                MyToast(s);
            }
        });
    }

    /**
     * POSTs the user and publisher ids to addBlack.do. Both the "200" and non-"200" branches go on
     * to updataStatus, so a refused blacklist still updates the post status. Only a network
     * failure or an unparsable reply stops the chain.
     */
    private void addBlack() {
        String url = "http://www.backend.example/AppService/life/addBlack.do";
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("blackUserId", blackUserId);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    if ("200".equals(json.getString("response"))) {
                        MyToast("加入黑名单");
                        // Called from the callback rather than after send() so that the status
                        // update starts only once the blacklist reply has arrived.
                        updataStatus(lifeIds);
                    } else {
                        MyToast(json.getString("desc"));
                        updataStatus(lifeIds);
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
