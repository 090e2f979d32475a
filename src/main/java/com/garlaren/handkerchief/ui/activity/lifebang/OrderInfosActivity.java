/*
 * Order detail screen whose cancel, complaint and comment buttons each open their own activity
 * with a bare intent. The pay and call buttons are looked up but get no listener here. The back
 * view uses the activity itself as its click listener, and the onClick override passes every click
 * to the inherited handler before checking the id.
 */
package com.garlaren.handkerchief.ui.activity.lifebang;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.ui.activity.BaseActivity;
import com.garlaren.handkerchief.ui.activity.schoolbang.ComplaintActivty;
import com.garlaren.handkerchief.ui.activity.schoolbang.MyCancleAvtiuvity;

public class OrderInfosActivity extends BaseActivity {

	private Button bt_cancel;
	private Button bt_complaint;
	private Button bt_comment;
	private Button tb_pay;
	private Button tb_call;

	@Override
	public void initView() {
		setContentView(R.layout.activity_orderinfos);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_complaint = (Button) findViewById(R.id.bt_complaint);
		bt_comment = (Button) findViewById(R.id.bt_comment);
		tb_pay = (Button) findViewById(R.id.tb_pay);
		tb_call = (Button) findViewById(R.id.tb_call);
	}

	/**
	 * This screen loads no data; everything it shows comes from the layout.
	 */
	@Override
	public void initData() {
	}

	@Override
	public void initListener() {
		// Back clicks go to onClick below.
		iv_back.setOnClickListener(this);
		// Cancel has its own listener, so its clicks never reach the activity's onClick.
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(OrderInfosActivity.this,
						MyCancleAvtiuvity.class);
				startActivity(intent);
			}
		});
		bt_complaint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(OrderInfosActivity.this,
						ComplaintActivty.class);
				startActivity(intent);
			}
		});
		bt_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(OrderInfosActivity.this,
						CommentActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The inherited handling runs first for every click routed here, and in this class that is
		// only the back view.
		super.onClick(v);
		switch (v.getId()) {
		// Matches nothing that initListener routes here, so no branch of this switch adds any
		// behaviour.
		case R.id.bt_cancel:
			break;
		}
	}
}
