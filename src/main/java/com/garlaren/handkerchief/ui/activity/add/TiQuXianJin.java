/*
 * Withdrawal form. It collects an amount, name, ID number, phone, bank name, card number and bank
 * address, checks them in that order, and posts them with the stored userId to the withdraw
 * endpoint. The allowed maximum comes from the "Max" intent extra. Only the first failed check is
 * shown as a toast, and nothing is sent until every check passes. A "200" response closes the
 * screen, any other response shows a failure toast, and network errors are only logged.
 */
package com.garlaren.handkerchief.ui.activity.add;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.global.GlobalApplication;
import com.garlaren.handkerchief.utils.MyTextUtils;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;
import com.garlaren.handkerchief.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class TiQuXianJin extends Activity implements View.OnClickListener {
	private TextView iv_back;
	private EditText number, name, identityId, phone, bank, bankNumber, place;
	private Button bt_submit;
	/**
	 * Upper bound on the amount. It defaults to 0 when the "Max" extra is missing, so any positive
	 * amount then fails the balance check.
	 */
	private double max = 0;

	private String userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ti_qu_xian_jin);
		// Read once at creation and sent unchanged with the request.
		userId = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "userId");
		innitView();
		setListener();
		max = getIntent().getDoubleExtra("Max", 0);
		GlobalApplication.getInstance().addActivity(this);
	}

	private void innitView() {
		iv_back = (TextView) findViewById(R.id.iv_tqxjback);
		number = (EditText) findViewById(R.id.et_tqje);
		name = (EditText) findViewById(R.id.et_mName);
		identityId = (EditText) findViewById(R.id.et_ID);
		bank = (EditText) findViewById(R.id.et_bank);
		bankNumber = (EditText) findViewById(R.id.et_bankNumber);
		place = (EditText) findViewById(R.id.et_bankAddress);
		phone = (EditText) findViewById(R.id.et_myPhone);
		bt_submit = (Button) findViewById(R.id.bt_tq);
	}


	private void setListener() {
		iv_back.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_tqxjback:
				finish();
				break;
			case R.id.bt_tq:
				getMoney();
				break;
			default:
				break;
		}
	}

	private void getMoney() {
		// The empty check comes first, then the format check, so parseDouble only ever sees text
		// that isAmount accepted. For example, "abc" stops at the format error, and "50" with a
		// max of 30 stops at the insufficient-amount toast.
		if (number.getText().toString().trim().equals("")) {
			ToastUtils.show(getApplicationContext(), "提取金额为空！");
		} else if (!MyTextUtils.isAmount(number.getText().toString().trim())) {
			ToastUtils.show(getApplicationContext(), "提取金额格式错误！");
		} else if (Double.parseDouble(number.getText().toString().trim()) > max) {
			ToastUtils.show(getApplicationContext(), "提取金额不足！");
		} else if (name.getText().toString().trim().equals("")) {
			ToastUtils.show(getApplicationContext(), "姓名为空！");
		} else if (identityId.getText().toString().trim().equals("")) {
			ToastUtils.show(getApplicationContext(), "身份证号不能为空！");
		} else if (!MyTextUtils.idCardNumber(identityId.getText().toString().trim())) {
			ToastUtils.show(getApplicationContext(), "身份证号格式错误！");
		} else if (phone.getText().toString().trim().equals("")) {
			ToastUtils.show(getApplicationContext(), "手机号为空！");
		} else if (!MyTextUtils.isMobileNO(phone.getText().toString().trim())) {
			ToastUtils.show(getApplicationContext(), "手机号格式错误！");
		} else if (bank.getText().toString().trim().equals("")) {
			ToastUtils.show(getApplicationContext(), "银行名字为空！");
		} else if (bankNumber.getText().toString().trim().equals("")) {
			ToastUtils.show(getApplicationContext(), "银行卡号为空！");
		} else if (place.getText().toString().trim().equals("")) {
			ToastUtils.show(getApplicationContext(), "银行地址为空！");
		} else {
			String url = "http://api.example/AppService/record/addWithdraw.do";
			RequestParams params = new RequestParams();
			// Each field is sent trimmed, exactly as it was validated.
			params.addBodyParameter("userId", userId);
			params.addBodyParameter("number", number.getText().toString().trim());
			params.addBodyParameter("name", name.getText().toString().trim());
			params.addBodyParameter("identityId", identityId.getText().toString().trim());
			params.addBodyParameter("phone", phone.getText().toString().trim());
			params.addBodyParameter("bank", bank.getText().toString().trim());
			params.addBodyParameter("bankNumber", bankNumber.getText().toString().trim());
			params.addBodyParameter("place", place.getText().toString().trim());
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, url,
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							try {
								JSONObject json = new JSONObject(new String(responseInfo.result.toString()));

								// On failure the screen stays open with the form still filled, so
								// the user can retry.
								if ("200".equals(json.getString("response"))) {
									ToastUtils.show(getApplicationContext(), "提取成功！");
									finish();
								} else {
									ToastUtils.show(getApplicationContext(), "提取失败！");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(HttpException e, String s) {
							// Network failures only reach the log; the user sees no toast.
							Log.i("TAG", "HttpException=****************" + s);
							Log.i("TAG", "HttpException=e" + e);
						}
					});
		}

	}


}
