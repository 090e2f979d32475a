/*
 * Tops up the user's balance. The amount and chosen method go to the server, whose answer is
 * handed to the Alipay or WeChat SDK. Alipay returns its result here on a worker thread, and the
 * outcome is shown as a toast. WeChat is only launched from here.
 */
package com.garlaren.handkerchief.ui.activity.add;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alipay.sdk.app.PayTask;
import com.garlaren.handkerchief.Aplay.PayResult;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.utils.MyTextUtils;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;
import com.garlaren.handkerchief.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值: an amount, then Alipay or WeChat; the WeChat result is shown by WXPayEntryActivity.
 */
public class ChongZhi extends MyBaseActivity implements View.OnClickListener {
	private EditText money;
	private RadioButton wxzf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chong_zhi, "充值");
		money = (EditText) findViewById(R.id.czMoney);
		wxzf = (RadioButton) findViewById(R.id.bt_wxzf);
		findViewById(R.id.bt_czSubmit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String number = money.getText().toString().trim();
		// Short-circuiting keeps parseDouble away from empty text and from any text isAmount
		// rejects; zero and negative amounts are then turned away too.
		if (TextUtils.isEmpty(number) || !MyTextUtils.isAmount(number) || Double.parseDouble(number) <= 0) {
			ToastUtils.show(getApplicationContext(), "请输入充值金额！");
			return;
		}
		// Alipay is the default: anything but the WeChat button checked sends "alipay". It is
		// final so the callback can branch on it.
		final String payment = wxzf.isChecked() ? "wechat" : "alipay";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "userId"));
		params.addBodyParameter("number", number);
		params.addBodyParameter("payment", payment);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://api.example/service/record/addRecharge.do", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// On "200", data carries what the chosen SDK needs; otherwise desc
							// holds the message that is shown.
							if ("200".equals(json.getString("response"))) {
								if (payment.equals("wechat")) {
									// For WeChat, data is used as the prepay id. For Alipay, it is
									// the order string handed to PayTask.
									weChatPay(json.getString("data"));
								} else {
									aliPay(json.getString("data"));
								}
							} else {
								ToastUtils.show(getApplicationContext(), json.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						// The network error message goes straight into the toast.
						ToastUtils.show(getApplicationContext(), s);
					}
				});
	}

	private void aliPay(final String orderInfo) {
		// PayTask.pay blocks while the Alipay screen is open, so it runs on its own thread and
		// only the result handling goes back to the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final PayResult result = new PayResult(new PayTask(ChongZhi.this).pay(orderInfo));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only status "9000" counts as success and closes the screen. Anything
						// else, including a null status, shows failure and keeps the form open.
						if ("9000".equals(result.getResultStatus())) {
							ToastUtils.show(getApplicationContext(), "充值成功！");
							finish();
						} else {
							ToastUtils.show(getApplicationContext(), "充值失败！");
						}
					}
				});
			}
		}).start();
	}

	private void weChatPay(String prepayId) {
		// Stored before WeChat is launched, since this method never receives the WeChat result.
		SharedPreferencesUtils.setSharedPreferences(getApplicationContext(), "IfIsOrder", "false");
		PayReq req = new PayReq();
		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = "YOUR_WECHAT_PARTNER_ID";
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		// WeChat takes seconds, not milliseconds: 12,345 ms becomes "12".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		WXAPIFactory.createWXAPI(this, req.appId).sendReq(req);
	}
}
