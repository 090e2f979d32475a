/*
 * Entry screen for the help features: a back button plus entries for my help requests, publishing
 * a request and my help orders. Both list entries open MyHelpActivity, and the string "flag"
 * extra, "0" or "1", tells them apart. The layout is set inside inntView, so inntView has to run
 * before setListener looks up nothing but the views it found.
 */
package com.garlaren.handkerchief.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.global.GlobalApplication;
import com.garlaren.handkerchief.ui.activity.schoolbang.MyHelpActivity;
import com.garlaren.handkerchief.ui.activity.schoolbang.NewHelpActivity;

public class LifebangActivity extends Activity implements View.OnClickListener {

	private LinearLayout ll_myhelp, ll_fbqz, ll_myhelp_order;

	private TextView iv_back;
	/**
	 * Shared field that gets a new Intent on each click that needs one.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inntView();
		setListener();
		GlobalApplication.getInstance().addActivity(this);
	}

	public void inntView() {
		setContentView(R.layout.activity_lifebang);
		iv_back = (TextView) findViewById(R.id.iv_shbback);

		ll_myhelp = (LinearLayout) findViewById(R.id.ll_myhelp);
		ll_fbqz = (LinearLayout) findViewById(R.id.ll_fbqz);
		ll_myhelp_order = (LinearLayout) findViewById(R.id.ll_myhelp_order);

	}

	public void setListener() {
		iv_back.setOnClickListener(this);

		ll_myhelp.setOnClickListener(this);
		ll_fbqz.setOnClickListener(this);
		ll_myhelp_order.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_shbback:
			finish();
			break;

		case R.id.ll_myhelp:
			// 我的求助
			intent = new Intent(this, MyHelpActivity.class);
			// "0" opens the user's own help requests.
			intent.putExtra("flag", "0");
			startActivity(intent);
			break;

		case R.id.ll_fbqz:
			// 发布求助
			startActivity(new Intent(this, NewHelpActivity.class));
			break;

		case R.id.ll_myhelp_order:
			// 我的求助订单
			intent = new Intent(this, MyHelpActivity.class);
			// "1" opens the help orders in the same activity.
			intent.putExtra("flag", "1");
			startActivity(intent);
			break;

		}

	}

}
