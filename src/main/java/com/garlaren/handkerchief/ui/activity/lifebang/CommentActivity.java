/*
 * Rates and comments on a help order. The user picks a star rating and writes text; sendComment
 * then posts the order id from the "lifeId" extra, the stored user's id, the whole-number score
 * and the trimmed text. initView binds the views and initListener wires their clicks, with onClick
 * handling both back and submit. A "200" response toasts success and closes the screen; otherwise
 * the server's "desc" or the failure text is toasted and the screen stays open.
 */
package com.garlaren.handkerchief.ui.activity.lifebang;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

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
 * 评价帮单: rates and comments the help order given by extra "lifeId".
 */
public class CommentActivity extends BaseActivity {

    private RatingBar rb_rating;
    private EditText et_idea;
    private TextView tv_commit;

    @Override
    public void initView() {
        setContentView(R.layout.activity_comment);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rb_rating = (RatingBar) findViewById(R.id.rb_rating);
        et_idea = (EditText) findViewById(R.id.et_idea);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_commit:
                // Ratings under one star, including a half star, are refused before any request is
                // made.
                if (rb_rating.getRating() < 1) {
                    MyToast("请给对方打分");
                } else if (TextUtils.isEmpty(et_idea.getText().toString().trim())) {
                    MyToast("请填写评价内容");
                } else {
                    sendComment();
                }
                break;
        }
    }

    private void sendComment() {
        String url = "http://www.backend.example/AppService/life/addComment.do";
        RequestParams params = new RequestParams();
        params.addBodyParameter("lifeId", getIntent().getStringExtra("lifeId"));
        // The user id comes from the user stored in the local database, which a successful login
        // writes.
        params.addBodyParameter("userId", DbManager.getWUserDao(this).getUser().getUserId());
        // The cast drops any fraction, so a rating of 3.5 is sent as "3".
        params.addBodyParameter("score", String.valueOf((int) rb_rating.getRating()));
        params.addBodyParameter("content", et_idea.getText().toString().trim());
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if ("200".equals(json.getString("response"))) {
                        MyToast("评价成功");
                        finish();
                    } else {
                        MyToast(json.getString("desc"));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks "response", ends here with no message
                    // to the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // s is the HTTP library's failure text.
                MyToast(s);
            }
        });
    }
}
