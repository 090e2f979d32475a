/*
 * Fetches the current user's distribution figures and shows order count, recruited members, sales
 * total and commission. onCreate sets the layout and title through the base activity, binds the
 * four views, then posts the user id. On a "200" response, fastjson parses the "distribution"
 * array into entities, and only the first entry is displayed, each value with a unit suffix. Other
 * response codes and network failures leave the views as the layout defines them.
 */
package com.garlaren.handkerchief.ui.activity.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.adapter.FenXiaoEntity;
import com.garlaren.handkerchief.ui.activity.add.MyBaseActivity;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分销管理
 */
public class FenxiaoActivity extends MyBaseActivity {
    private TextView tvOrderNum, tvRegisterNum, tvSaleTotal, tvCommission;
    /**
     * Replaced by the parsed list on each successful response.
     */
    private List<FenXiaoEntity> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenxiao, "分销管理");
        tvOrderNum = (TextView) findViewById(R.id.tv_xx1);
        tvRegisterNum = (TextView) findViewById(R.id.tv_xx2);
        tvSaleTotal = (TextView) findViewById(R.id.tv_xx3);
        tvCommission = (TextView) findViewById(R.id.tv_xx4);
        getNetData();
    }
    /*板块	字段	描述
    我的手绢	orderNum	出单
    registerNum	招会员
    saleTotal	个人销售额
    后返佣金*/

    private void getNetData() {
        String url = "http://www.shop.example/LblService/user/queryDistribution.do";
        RequestParams params = new RequestParams();
        // The user id comes from shared preferences under the key "userId".
        params.addBodyParameter("userId", SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "userId"));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    // The code is compared as a string; a missing "response" key throws
                    // JSONException, which is caught and printed below.
                    if ("200".equals(json.getString("response"))) {
                        JSONArray mjson = json.getJSONArray("distribution");
                        datas = JSON.parseArray(mjson.toString(), FenXiaoEntity.class);
                        // Only index 0 is shown, so an orderNum of 3 displays as "3单".
                        tvOrderNum.setText(datas.get(0).orderNum + "单");
                        tvRegisterNum.setText(datas.get(0).registerNum + "人");
                        tvSaleTotal.setText(datas.get(0).saleTotal + "元");
                        tvCommission.setText(datas.get(0).commission+"元");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so no message is shown.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
}
