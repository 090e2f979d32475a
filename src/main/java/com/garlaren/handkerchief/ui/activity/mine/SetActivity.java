/*
 * Settings screen with entries for the AboutUs and NewMessage screens and a logout button. Logout
 * finishes each non-null activity in GlobalApplication.activities, clears the stored userId, sets
 * "isFirstLogin" back to "YES", logs out of the chat service both directly through EMChatManager
 * and through DemoHXSDKHelper, and opens LoginActivity.
 */
package com.garlaren.handkerchief.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.chatuidemo.DemoHXSDKHelper;
import com.garlaren.handkerchief.global.GlobalApplication;
import com.garlaren.handkerchief.ui.activity.add.AboutUs;
import com.garlaren.handkerchief.ui.activity.add.MyBaseActivity;
import com.garlaren.handkerchief.ui.activity.add.NewMessage;
import com.garlaren.handkerchief.ui.activity.login.LoginActivity;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;

import java.util.List;

public class SetActivity extends MyBaseActivity implements View.OnClickListener {
	private LinearLayout aboutUs;
	private LinearLayout News;
	private Button loginOut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set, "关于我们");
		innitView();
		setListener();
	}

	private void innitView() {
		aboutUs = (LinearLayout) findViewById(R.id.ll_gyWm);
		News = (LinearLayout) findViewById(R.id.ll_New);
		loginOut = (Button) findViewById(R.id.bt_loginout);
	}

	private void setListener() {
		aboutUs.setOnClickListener(this);
		News.setOnClickListener(this);
		loginOut.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_gyWm:
			intent = new Intent();
			intent.setClass(getApplicationContext(), AboutUs.class);
			startActivity(intent);
			break;
		case R.id.ll_New:
			intent = new Intent();
			intent.setClass(getApplicationContext(), NewMessage.class);
			startActivity(intent);
			break;
		case R.id.bt_loginout:// 退出登录
			List<Activity> activities = GlobalApplication.activities;
			// Goes through the shared list by index and skips null entries.
			for (int i = 0; i < activities.size(); i++) {
				if (activities.get(i) != null) {
					activities.get(i).finish();
				}
			}
			// With userId empty and isFirstLogin set to "YES", code reading these keys sees the
			// stored session as logged out.
			SharedPreferencesUtils.setSharedPreferences(getApplicationContext(), "userId", "");
			SharedPreferencesUtils.setSharedPreferences(getApplicationContext(), "isFirstLogin", "YES");

			EMChatManager.getInstance().logout();

			DemoHXSDKHelper.getInstance().logout(true, new EMCallBack() {

				@Override
				public void onSuccess() {
					// The callback may run off the main thread, so finish is posted with
					// runOnUiThread; on error nothing is done, and this screen is not finished by
					// the callback.
					runOnUiThread(new Runnable() {
						public void run() {

							finish();
						}
					});
				}

				@Override
				public void onProgress(int progress, String status) {

				}

				@Override
				public void onError(int code, String message) {
					runOnUiThread(new Runnable() {
						public void run() {

						}
					});
				}
			});

			// LoginActivity starts right away, without waiting for the logout callback.
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));

			break;
		default:
			break;
		}
	}
}
