/*
 * Abstract base for portrait-only screens that also listen for clicks: onCreate calls the three
 * init hooks in order, registers the activity with GlobalApplication and shows a toast when no
 * network is found. It also offers a loading dialog pair and a countdown for a verification-code
 * TextView, where a background Timer posts numbers to a main-thread Handler that relabels the
 * view.
 */
package com.garlaren.handkerchief.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.global.GlobalApplication;
import com.garlaren.handkerchief.utils.HKDialogLoading;
import com.garlaren.handkerchief.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public abstract  class BaseActivity extends Activity implements View.OnClickListener{
	/**
	 * 返回键
	 */
	protected ImageView iv_back;
	private HKDialogLoading dialogLoading;
	public Timer timer;
	TextView mTv_code;
	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and may touch
	 * mTv_code, while the Timer thread only sends messages. A positive what shows the seconds left
	 * and disables the view; 0 enables it again with the fixed label.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what >0){
				mTv_code.setText(msg.what+"秒");
				mTv_code.setEnabled(false);
			}else if (msg.what == 0){
				mTv_code.setEnabled(true);
				mTv_code.setText("获取验证码");
			}
		}
	};

	/**
	 * 计时器
	 */
	public void  openTimer(TextView tv_code){
		this.mTv_code = tv_code;
		// Cancels any running countdown so a restart doesn't leave two timers writing to the same
		// view.
		if (timer != null) timer.cancel();
		timer = new Timer();
		// The first tick comes after 1 s, then one every 1 s. Messages carry 60, 59 … 0, so 61 in
		// all; the tick after 0 cancels the timer.
		timer.schedule(new TimerTask() {
			int i=60;
			@Override
			public void run() {
				Message message = new Message();
				int current = i--;
				if (current >= 0){
					message.what = current;
					handler.sendMessage(message);
				} else {
					timer.cancel();
				}
			}
		}, 1000, 1000);
	}
	/**
	 * 初始化View
	 */
	public abstract void initView();

	/**
	 * 初始化Data
	 */
	public abstract void initData();

	/**
	 * 初始化监听事件
	 */
	public abstract void initListener();

	/**
	 * 实现一个onClick的方法
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏显示
		// No layout is set in this class, so initView must set one before it looks up views.
		initView();
		initData();
		initListener();
		GlobalApplication.getInstance().addActivity(this);
		if(!GlobalApplication.isNetworkAvailable(getApplicationContext())){
			ToastUtils.show(getApplicationContext(),"请检查网络！");
		}
	}
	protected void dismiss(){
		// Needs dialog() to have run first, because dialogLoading is only assigned there.
		if (dialogLoading.isShowing()){
			dialogLoading.dismiss();
		}
	}
	protected void dialog(){
		dialogLoading = new HKDialogLoading(this, R.style.HKDialog);
		dialogLoading.setTitle("加载中...");
		dialogLoading.setCanceledOnTouchOutside(false);
		dialogLoading.show();
	}

	public void MyToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}


}
