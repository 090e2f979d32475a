/*
 * Shows the user's balance, sales total, commission and foodCoupon value from the "uerInfor"
 * extra, and routes taps to detail screens. Only the sales entry passes the entity on, to
 * TurnoverActivity, which needs it; the balance, commission-detail and coupon-detail screens are
 * started without extras.
 */
package com.garlaren.handkerchief.ui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.adapter.UserInforEntity;
import com.garlaren.handkerchief.ui.activity.BaseActivity;
import com.garlaren.handkerchief.ui.activity.add.LiangPiaoDetail;
import com.garlaren.handkerchief.ui.activity.add.YongJinDetail;

public class UserManagerActivity extends BaseActivity {
	private TextView iv_back;
	private RelativeLayout ll_balance;
	private RelativeLayout ll_turnover;
	private UserInforEntity uerInfor;
	private TextView yuE;
	private TextView yingYeE;
	private TextView yongJin;
	private TextView liangPiao;
	private TextView mx1;
	private TextView mx2;

	@Override
	public void initView() {
		setContentView(R.layout.activity_user_manager);
		// setData reads this entity straight away, so the extra must be present.
		uerInfor = (UserInforEntity) getIntent().getSerializableExtra("uerInfor");
		iv_back = (TextView) findViewById(R.id.iv_bgack);
		ll_balance = (RelativeLayout) findViewById(R.id.ll_balance);
		ll_turnover = (RelativeLayout) findViewById(R.id.ll_turnover);
		yuE = (TextView) findViewById(R.id.yuE);
		yingYeE = (TextView) findViewById(R.id.yye);
		yongJin = (TextView) findViewById(R.id.yj);
		liangPiao = (TextView) findViewById(R.id.lp);
		mx1 = (TextView) findViewById(R.id.mx1);
		mx2 = (TextView) findViewById(R.id.mx2);
		setData();
	}

	private void setData() {
		// The mx1 and mx2 listeners are set here and the others in initListener; all of them lead
		// to this class's onClick.
		mx1.setOnClickListener(this);
		mx2.setOnClickListener(this);
		// Money values get the yuan suffix, so a balance of 50 shows as "50元"; foodCoupon is shown
		// as it is.
		yuE.setText(uerInfor.balance + "元");
		yingYeE.setText(uerInfor.saleTotal + "元");
		yongJin.setText(uerInfor.commission + "元");
		liangPiao.setText(uerInfor.foodCoupon);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		iv_back.setOnClickListener(this);
		ll_turnover.setOnClickListener(this);
		ll_balance.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for every id, and the switch then opens the matching screen.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_bgack:
			finish();
			break;
		case R.id.ll_balance:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), BalanceActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_turnover:
			Intent turnoverIntent = new Intent();
			turnoverIntent.setClass(getApplicationContext(), TurnoverActivity.class);
			// TurnoverActivity reads this extra in onCreate to fill its views, so it has to be
			// passed along here.
			turnoverIntent.putExtra("uerInfor", uerInfor);
			startActivity(turnoverIntent);
			break;
		case R.id.mx1:
			Intent yongJinIntent = new Intent();
			yongJinIntent.setClass(getApplicationContext(), YongJinDetail.class);
			startActivity(yongJinIntent);
			break;
		case R.id.mx2:
			Intent liangPiaoIntent = new Intent();
			liangPiaoIntent.setClass(getApplicationContext(), LiangPiaoDetail.class);
			startActivity(liangPiaoIntent);
			break;
		default:
			break;
		}

	}

}
