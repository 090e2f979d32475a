/*
 * Lets the user give a reason for dropping a help record, optionally block its publisher, and then
 * removes the record on the server. initData reads the record, the position and the publisher id
 * from the intent, and the user id from the local user table. onClick checks the reason and picks
 * the path. With the box checked, addBlack posts the block request and, once it gets a parsed
 * response, calls remove; otherwise remove runs alone. A successful removal closes the screen.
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
import com.garlaren.handkerchief.bean.NearlifeModel;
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
 * 取消接单的界面
 * **/

public class MyCancleAvtiuvity extends BaseActivity implements View.OnClickListener {

    private Button bt_surecancle;
    private EditText et_cancleBecause;
    private EditText et_complaint;
    private CheckBox cb;
    private String cancleBecause;
    private String complaint;
    private String pos;
    private NearlifeModel myLifeHelp;
    private String userId;
    private String blackUserId;

    @Override
    public void initView() {
        // initListener depends on this running first, since it sets listeners on the views found
        // here.
        setContentView(R.layout.activity_cancel);
        bt_surecancle = (Button) findViewById(R.id.bt_surecancle);
        et_cancleBecause = (EditText) findViewById(R.id.et_cancleBecause);
        et_complaint = (EditText) findViewById(R.id.et_complaint);
        cb = (CheckBox) findViewById(R.id.cb);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    public void initData() {
        // A missing position extra defaults to -1 and is stored as the string "-1".
        pos = String.valueOf(getIntent().getIntExtra("pos", -1));
        myLifeHelp = (NearlifeModel) getIntent().getSerializableExtra("myLifeHelp");
        // The signed-in user from the local database is the blocking user that addBlack sends.
        userId = DbManager.getWUserDao(this).getUser().getUserId();
        blackUserId = getIntent().getStringExtra("blackUserId");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        bt_surecancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, before the id switch, so the values match the text
        // at the moment of the tap.
        cancleBecause = et_cancleBecause.getText().toString();
        complaint = et_complaint.getText().toString();
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_surecancle:
                // An empty reason stops here with a toast, and no request is sent.
                if (TextUtils.isEmpty(cancleBecause)) {
                    MyToast("请填取消的原因");
                } else {
                    if (cb.isChecked()) {
                        //先加入黑名单，再删除
                        addBlack();
                    } else {
                        // With the box unchecked, the block is skipped and the record is deleted
                        // straight away.
                        remove(myLifeHelp.getLifeId());
                    }
                }
                break;
        }
    }

    /**
     * 删除
     **/
    private void remove(String lifeId) {
        String url = "http://api.example/service/life/remove.do";
        RequestParams params = new RequestParams();
        // The server takes the id under the plural key "lifeIds"; one id is sent here.
        params.addBodyParameter("lifeIds", lifeId);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    // Only a "response" value of "200" counts as success and closes the activity.
                    // Otherwise the server's "desc" text is shown and the screen stays open.
                    if ("200".equals(json.getString("response"))) {

                        Gson gson = new Gson();
                        MyToast("删除成功");
                        finish();

                    } else {
                        MyToast(json.getString("desc"));
                    }
                } catch (JSONException e) {
                    // A malformed body or a missing key lands here; only the stack trace is
                    // printed, and the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failures show the HTTP library's message.
                MyToast(s);
            }
        });
    }


    /**
     * 加入黑名单
     */
    private void addBlack() {

        String url = "http://api.example/service/life/addBlack.do";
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
                    // Removal follows whether the block succeeded or was refused. It is skipped
                    // only when the body can't be parsed or the request fails.
                    if ("200".equals(json.getString("response"))) {
                        MyToast("加入黑名单");
                        //删除
                        remove(myLifeHelp.getLifeId());
                    } else {
                        MyToast(json.getString("desc"));
                        //删除
                        remove(myLifeHelp.getLifeId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure ends the flow here, and the record is not removed.
                MyToast(s);
            }
        });
    }
}
