/*
 * Shows the balance stored in shared preferences and routes taps to withdrawal, recharge and two
 * record screens. The balance string is read once in onCreate and put into the balance text view.
 * When withdrawal is tapped, the same string is parsed as a double and passed on as the "Max"
 * extra. onCreate must run innitView before setListener, because the listeners are attached to
 * views that innitView looks up. The activity also registers itself with the global application
 * instance.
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
import com.garlaren.handkerchief.ui.activity.add.ChongZhi;
import com.garlaren.handkerchief.ui.activity.add.TiQuXianJin;
import com.garlaren.handkerchief.ui.activity.add.TiXianChongZhiJiLu;
import com.garlaren.handkerchief.ui.activity.add.XiaoFeiJiLu;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;

public class BalanceActivity extends Activity implements View.OnClickListener{

	private TextView iv_back , tiXian , yuE , chongZhi;
	private LinearLayout ll_record , ll_xfRecord ;
	/**
	 * Raw preference string: it is shown unchanged and is parsed only when withdrawal is tapped.
	 */
	private String banlace = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
		// Read before innitView, because innitView writes this value into the balance view.
		banlace = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "banlance");
		innitView();
		setListener();
		GlobalApplication.getInstance().addActivity(this);
	}
	
	private void innitView() {
		iv_back = (TextView)findViewById(R.id.iv_bopack);
		tiXian = (TextView)findViewById(R.id.tv_tiXIan);
		yuE = (TextView)findViewById(R.id.tv_yuEE);
		chongZhi = (TextView)findViewById(R.id.tv_chongZhi);
		
		ll_record = (LinearLayout)findViewById(R.id.ll_record);
		ll_xfRecord = (LinearLayout)findViewById(R.id.ll_xiaoFeiRecord);
		yuE.setText(banlace);
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		tiXian.setOnClickListener(this);
		ll_record.setOnClickListener(this);
		ll_xfRecord.setOnClickListener(this);
		chongZhi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent ;
		// Each case matches a view id wired in setListener.
		switch (v.getId()) {
		case R.id.iv_bopack:
			finish();
			break;
		case R.id.tv_tiXIan:
			Intent tiXianIntent = new Intent();
			tiXianIntent.setClass(getApplicationContext(), TiQuXianJin.class);
			// The withdrawal screen gets the balance as a double, so a stored "12.50" arrives as
			// 12.5 under "Max".
			tiXianIntent.putExtra("Max" , Double.parseDouble(banlace));
			startActivity(tiXianIntent);
			break;
		case R.id.ll_record:

			Intent recordIntent = new Intent();
			recordIntent.setClass(getApplicationContext(), TiXianChongZhiJiLu.class);
			startActivity(recordIntent);
			break;
		case R.id.ll_xiaoFeiRecord:
			// 消费记录
			intent = new Intent();
			intent.setClass(getApplicationContext(), XiaoFeiJiLu.class);
			startActivity(intent);
			break;
		case R.id.tv_chongZhi:
			Intent chongZhiIntent = new Intent();
			chongZhiIntent.setClass(getApplicationContext(), ChongZhi.class);
			startActivity(chongZhiIntent);
			break;
		}
	}

	/**
	 * Adds nothing, so the shown balance stays the value read in onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

}
