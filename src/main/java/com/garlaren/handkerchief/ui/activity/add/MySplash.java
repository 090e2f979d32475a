/*
 * Runs the launch screen. It warns if the network is down, checks for an app update, and starts a
 * location client whose callback saves the coordinates, city and address to shared preferences.
 * Navigation waits on the update check: goNext runs only when no update is found or the user
 * declines one. goNext sends the user to the welcome screen on first run, otherwise to the main or
 * login screen, and then finishes the splash. The location client lives in a static field on
 * GlobalApplication; it is created in onCreate and stopped on pause, on destroy and after its
 * first callback.
 */
package com.garlaren.handkerchief.ui.activity.add;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.bean.UserModel;
import com.garlaren.handkerchief.global.GlobalApplication;
import com.garlaren.handkerchief.jpush.ExampleUtil;
import com.garlaren.handkerchief.ui.activity.login.LoginActivity;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;
import com.garlaren.handkerchief.utils.ToastUtils;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

public class MySplash extends MyBaseActivity {

	/**
	 * Assigned by the background thread in goNext to the Intent of whichever screen it launches.
	 */
	Intent intent = null;

	//标题、内容、附加字段的键
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	/**
	 * Loaded from the "OK" preferences in goNext; it stays true until the welcome screen has been
	 * launched once.
	 */
	private Boolean isFirst = true;

	// 用于接收消息的Broadcast Receiver
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	UserModel userInfo;
	/**
	 * Stays null until goNext calls registerMessageReceiver; onDestroy relies on that null to skip
	 * unregistering.
	 */
	private MessageReceiver mMessageReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_splash);

		// Only warns; startup carries on, and the update check and location request start even
		// without a network.
		if (!GlobalApplication.isNetworkAvailable(getApplicationContext()))
			ToastUtils.show(getApplicationContext(), "请检查网络连接!");

		// Navigation hangs on this check, because goNext is only called from its listener
		// callbacks.
		checkVersion();
		// Assigned first so that the calls below on GlobalApplication.mLocationClient reach this
		// new client.
		GlobalApplication.mLocationClient = new LocationClient(this);
		GlobalApplication.initLocation();
		GlobalApplication.mLocationClient.registerLocationListener(myListener); // 注册监听函数
		GlobalApplication.mLocationClient.start();
		GlobalApplication.getInstance().addActivity(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Location stops whenever the splash pauses; onResume does not restart it.
		GlobalApplication.mLocationClient.stop();
		// Shared static flag, set true in onResume and false here.
		GlobalApplication.isForeground = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalApplication.isForeground = true;
		JPushInterface.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalApplication.mLocationClient.stop();
		// The receiver is registered only once goNext has run, so it is unregistered only in that
		// case.
		if (mMessageReceiver != null) unregisterReceiver(mMessageReceiver);
	}
	/**
	 * 实现定位回调
	 */
	public BDLocationListener myListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			SharedPreferencesUtils.setSharedPreferences(getApplication(), "lng", location.getLongitude() + "");
			SharedPreferencesUtils.setSharedPreferences(getApplication(), "lat", location.getLatitude() + "");
			SharedPreferencesUtils.setSharedPreferences(getApplication(), "CURRENTCITYSS", location.getCity());
			Log.i("TAG", "longitude=" + location.getLongitude());
			Log.i("TAG", "latitude=" + location.getLatitude());
			Log.i("TAG", "getCity=" + location.getCity());
			SharedPreferencesUtils.setSharedPreferences(getApplication(), "currentAdress", location.getAddrStr());
			// Only the offline type also writes the longitude, latitude and address keys; the
			// three error types show a toast instead.
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				Log.e(MySplash.class.getSimpleName(), "GPS定位成功");
				String city = location.getCity();

			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				Log.e(MySplash.class.getSimpleName(), "网络定位成功");
				String city = location.getCity();
				Log.i("TAG", "address=" + location.getAddress());
				Log.i("TAG", "getDistrict=" + location.getDistrict());
				Log.i("TAG", "getAddrStr=" + location.getAddrStr());

			} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
				Log.e(MySplash.class.getSimpleName(), "离线定位成功");
				String city = location.getCity();
				SharedPreferencesUtils.setSharedPreferences(getApplication(), "longitude", location.getLongitude() + "");
				SharedPreferencesUtils.setSharedPreferences(getApplication(), "latitude", location.getLatitude() + "");
				SharedPreferencesUtils.setSharedPreferences(getApplication(), "address", location.getAddress() + "");
			} else if (location.getLocType() == BDLocation.TypeServerError) {
				ToastUtils.show(getApplicationContext(), "服务器发生异常");
			} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
				ToastUtils.show(getApplicationContext(), "网络连接失败");
			} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
				ToastUtils.show(getApplicationContext(), "请检查是否处于飞行模式");
			}
			// Stopping after the first callback means each start yields at most one result.
			GlobalApplication.mLocationClient.stop();// 关闭定位SDK
		}
	};


	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		public MessageReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents with any other action are ignored. The extras line is appended only when
			// extras is non-empty.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
			}
		}
	}
	private void goNext() {
		// Resets "KKK" to empty and "myFlage1" to "false" every time the splash moves on.
		SharedPreferencesUtils.setSharedPreferences(getApplicationContext(), "KKK", "");
		SharedPreferencesUtils.setSharedPreferences(getApplicationContext(), "myFlage1", "false");
		registerMessageReceiver();
		// 1.第一次进入app 显示欢迎界面
		SharedPreferences first = getSharedPreferences("OK", MODE_PRIVATE);
		// Defaults to true when the key is absent, so a fresh install goes to the welcome screen.
		isFirst = first.getBoolean("isFirst", true);

		new Thread() {
			@Override
			public void run() {
				super.run();
				// The flag is written false right after the welcome screen is launched, so later
				// launches take the else branch.
				if (isFirst) {
					intent = new Intent(MySplash.this, Weclom.class);
					startActivity(intent);
					SharedPreferences prefs = getSharedPreferences("OK", MODE_PRIVATE);
					SharedPreferences.Editor e = prefs.edit();
					e.putBoolean("isFirst", false);
					e.commit();
				} else {
					String isFirstLogin = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "isFirstLogin");
					// Only the exact value "NO" leads to ToatalActivity; any other stored value
					// leads to LoginActivity.
					if (isFirstLogin.equals("NO")) {
						intent = new Intent(MySplash.this, ToatalActivity.class);
						startActivity(intent);
					} else {
						intent = new Intent(MySplash.this, LoginActivity.class);
						startActivity(intent);
					}
				}
			}
		}.start();
		// Runs as soon as the thread is started, without waiting for the thread to launch the next
		// screen.
		finish();
	}

	/**
	 * 检测更新
	 */
	private void checkVersion() {
		dialog();
		ToastUtils.show(getApplicationContext(), "正在检查更新，请稍等!");
		// If an update exists, a dialog is shown that cannot be cancelled: confirming starts a
		// download from the AppBean's URL and does not call goNext, while cancelling proceeds to
		// goNext. If there is no update, goNext runs at once.
		PgyUpdateManager.register(MySplash.this, new UpdateManagerListener() {

			@Override
			public void onUpdateAvailable(String result) {
				dismiss();
				Log.i("TAG", "result=" + result);
				final AppBean appBean = getAppBeanFromString(result);
				new AlertDialog.Builder(MySplash.this).setTitle("更新版本")
						.setMessage("检测到有新的版本，是否更新？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startDownloadTask(
										MySplash.this,
										appBean.getDownloadURL());
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						goNext();
					}
				}).setCancelable(false).show();
			}

			@Override
			public void onNoUpdateAvailable() {
				goNext();
				dismiss();
			}
		});
	}

}
