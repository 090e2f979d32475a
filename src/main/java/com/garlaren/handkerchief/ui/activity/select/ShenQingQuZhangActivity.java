/*
 * Collects an application (name, phone, detail address and one of two radio choices), checks the
 * fields and posts them, with the stored user id and the incoming areaId, to the addApply
 * endpoint. initView binds views and reads city, area and village name from shared preferences;
 * initData then takes areaId and area from the launching intent and fills both labels; the submit
 * handler set in initListener validates and calls applyArea. On a "200" response it opens
 * ToatalActivity, stores two preference flags and closes itself; any other code shows the server's
 * desc text.
 */
package com.garlaren.handkerchief.ui.activity.select;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.ui.activity.BaseActivity;
import com.garlaren.handkerchief.ui.activity.add.ToatalActivity;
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

public class ShenQingQuZhangActivity extends BaseActivity{
	private ImageView iv_back;
	private EditText et_name;
	private EditText et_phone;
	private EditText et_type;
	private EditText et_detailAddress;
	private Button mButton;
	private TextView tv_area;
	private RadioButton rb_xqz;
	private RadioButton rb_dqz;
	private TextView tv_qy;
	private String city;
	private String village;
	String areaId;
	String area;
	String name;
	String mobile;
	/**
	 * Starts as "1"; applyArea rewrites it from the radio buttons just before sending.
	 */
	String type="1";
	String address;
	String userId;
	@Override
	public void initView() {
		setContentView(R.layout.activity_shenqing);
		rb_xqz = (RadioButton)findViewById(R.id.rb_xqz);
		rb_dqz = (RadioButton)findViewById(R.id.rb_dqz);
		iv_back = (ImageView)findViewById(R.id.iv_back);
		tv_area = (TextView)findViewById(R.id.tv_area);
		tv_qy = (TextView)findViewById(R.id.tv_qy);
		city = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "city");
		// Replaced in initData by the intent's "area" extra and again at submit time by the
		// tv_area text, which is the village name from preferences, so that label is what gets
		// sent.
		area = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "PPPP");
		village = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "villageName");
		mButton = (Button) findViewById(R.id.button2);
		et_name = (EditText)findViewById(R.id.et_name);
		et_phone = (EditText)findViewById(R.id.et_phone);
		et_detailAddress = (EditText)findViewById(R.id.et_detailAddress);
	}

	@Override
	public void initData() {
		areaId = getIntent().getStringExtra("areaId");
		area = getIntent().getStringExtra("area");
		Log.i("TAG", "area="+area);
		tv_area.setText(village);
		tv_qy.setText(SharedPreferencesUtils.getSharedPreferences(getApplication(), "CURRENTCITYSS"));
	}

	@Override
	public void initListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mButton.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				// Checks run in order and the first empty or invalid field shows a toast and
				// stops; an empty name, for example, stops before the phone is examined.
				name = et_name.getText().toString().trim();
				mobile = et_phone.getText().toString().trim();
				area = tv_area.getText().toString().trim();
				address = et_detailAddress.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {// 姓名
					ToastUtils.show(getApplicationContext(), "请输入姓名");
					return;
				}else if (TextUtils.isEmpty(mobile)) {// 电话
					ToastUtils.show(getApplicationContext(), "手机号码为空！");
					return;
				}else if (!MyTextUtils.isMobileNO(mobile)) {// 电话格式判断
					ToastUtils.show(getApplicationContext(), "手机号格式不正确,请重新输入!");
					// A malformed number is cleared so the user retypes it from scratch.
					et_phone.setText("");
					return;
				}else if (TextUtils.isEmpty(type)) {// 类别
					ToastUtils.show(getApplicationContext(), "请输入类别");
					return;
				}else if (TextUtils.isEmpty(address)) {// 详细地址
					ToastUtils.show(getApplicationContext(), "请输入详细地址");
					return;
				}else {//申请地区请求接口
					applyArea();
				}
				
			}
		});
	}
	
	/**
	 * 申请地区接口
	 */
	private void applyArea() {
		// If neither button is checked the previous type is kept; if both were checked the second
		// test wins and "0" is sent.
		if (rb_xqz.isChecked()) {
			type = "1";
		}
		if (rb_dqz.isChecked()) {
			type = "0";
		}
		String url="http://www.service-host.example/AppService/user/addApply.do";
		
		RequestParams params=new RequestParams();
		userId = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "userId");
		params.addBodyParameter("userId",userId);
		params.addBodyParameter("userName",name);
		params.addBodyParameter("phone",mobile);
		// villageId carries the areaId extra from the launching intent.
		params.addBodyParameter("villageId", areaId);
		params.addBodyParameter("area", area);
		params.addBodyParameter("address", address);
		params.addBodyParameter("type", type);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The "response" field holds the status code and is compared as text, so it
					// must be exactly "200".
					JSONObject jsonObject = new JSONObject(new String (responseInfo.result.toString()));
					System.out.println(jsonObject.toString());
					String code = jsonObject.getString("response");//请求接口返回码 200成功
					if ("200".equals(code)) {
						Gson gson = new Gson();
						startActivity(new Intent(ShenQingQuZhangActivity.this, ToatalActivity.class));
						SharedPreferencesUtils.setSharedPreferences(getApplicationContext(), "disable", "false");
						
						SharedPreferencesUtils.setSharedPreferences(getApplicationContext(), "isShenQing", "yes");
						finish();
					}else{
					MyToast(jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				// Transport errors show the library's message text.
				MyToast(msg);
			}
		});
	}
}
