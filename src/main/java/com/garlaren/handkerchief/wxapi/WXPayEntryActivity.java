/*
 * Receives WeChat SDK responses after a payment and routes the user on by values read from shared
 * preferences. onCreate builds the API handle, and both onCreate and onNewIntent pass the current
 * intent to it, which dispatches to onReq or onResp. An IfIsOrder of "true" marks an order
 * payment: failure reopens OrderCommitActivity with flag false, success either reopens it with
 * flag true or, when IfisGroup differs from type, asks the server through cxNuber how many have
 * been bought before choosing a screen. An IfIsOrder of "false" marks a recharge and only shows a
 * toast.
 */
package com.garlaren.handkerchief.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.garlaren.handkerchief.second.BuySuccess;
import com.garlaren.handkerchief.ui.activity.shop.OrderCommitActivity;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;
import com.garlaren.handkerchief.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private Intent intent = null;
    /**
     * Bought count returned by the server in cxNuber, passed on as yiPin.
     */
    private String yiMai = "";
    /**
     * Compared with the stored IfisGroup value; only a differing value leads to the server count
     * check.
     */
    private String type = "product";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handle is kept for onNewIntent, which reuses it for later intents.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest launch, as the activity may be reused
        // instead of recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("TAG", "errorCode=" + resp.errCode);
        Log.i("TAG", "errorCode=" + resp.errStr);
        // 微信支付结果回调
        if (resp.getType() == 5) {
            // Any IfIsOrder value other than "true" or "false" leaves the activity open with no
            // action.
            if (SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "IfIsOrder").equals("true")) {
                // A non-zero errCode means the payment did not succeed, so the order screen is
                // shown again with flag false and the stored data and realPrice.
                if (resp.errCode != 0) {
                    intent = new Intent(getApplicationContext(), OrderCommitActivity.class);
                    intent.putExtra("data", SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "data"));
                    intent.putExtra("realPrice", SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "realPrice"));
                    intent.putExtra("flag", false);
                    startActivity(intent);
                    finish();
                } else {

                    if (!type.equals(SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "IfisGroup"))) {
                        cxNuber();
                    } else {
                        intent = new Intent(getApplicationContext(), OrderCommitActivity.class);
                        intent.putExtra("data", SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "data"));
                        intent.putExtra("realPrice", SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "realPrice"));
                        intent.putExtra("flag", true);
                        startActivity(intent);
                    }

                    // finish is called right after cxNuber starts its request, so the screen it
                    // chooses is launched from the application context rather than from this
                    // activity.
                    finish();
                }
            } else if (SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "IfIsOrder").equals("false")) {
                if (resp.errCode != 0) {
                    ToastUtils.show(getApplicationContext(), "充值失败！");
                } else {
                    ToastUtils.show(getApplicationContext(), "充值成功！");
                }
                finish();
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Posts productId and villageId from shared preferences and, when the response field is "200",
     * compares the bought count with groupNuber.
     */
    public void cxNuber() {
        String myUrl = "http://api.example/LblService/product2/getNum.do";
        RequestParams params = new RequestParams();
        params.addBodyParameter("productId", SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "productId"));
        params.addBodyParameter("villageId", SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "villageId"));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, myUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                try {
                    JSONObject json = new JSONObject(stringResponseInfo.result.toString());
                    // Any response value other than "200" opens no screen.
                    if (json.getString("response").equals("200")) {
                        yiMai = json.getString("data");
                        // Example: groupNuber "5" and data "3" give dif 2, so BuySuccess shows 5
                        // and 3; data "5" gives dif 0 and opens the order screen with flag true.
                        int dif = Integer.parseInt(SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "groupNuber")) - Integer.parseInt(yiMai);
                        if (dif <= 0) {
                            intent = new Intent(getApplicationContext(), OrderCommitActivity.class);
                            // This branch passes out_trade_no as data, where the other order
                            // branches pass the stored data value.
                            intent.putExtra("data", SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "out_trade_no"));
                            intent.putExtra("realPrice", SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "realPrice"));
                            intent.putExtra("flag", true);
                            startActivity(intent);
                        } else {
                            intent = new Intent(getApplicationContext(), BuySuccess.class);
                            intent.putExtra("groupNum", SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "groupNuber"));
                            intent.putExtra("yiPin", yiMai);
                            intent.putExtra("endTime", SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "endTime"));
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }

}
