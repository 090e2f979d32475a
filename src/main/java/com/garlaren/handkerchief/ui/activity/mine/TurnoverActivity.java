package com.garlaren.handkerchief.ui.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.adapter.UserInforEntity;
import com.garlaren.handkerchief.global.GlobalApplication;

public class TurnoverActivity extends Activity {
	private TextView name1;
	private TextView name2;
	private TextView name3;
	private ImageView iv_back;
	private UserInforEntity uerInfor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_turnover);
		uerInfor = (UserInforEntity) getIntent().getSerializableExtra("uerInfor");
		innitView();
		setListener();
		GlobalApplication.getInstance().addActivity(this);// 把销毁自己添加到集合
	}

	private void innitView() {
		iv_back = (ImageView) findViewById(R.id.iv_yyeback);
		name1 = (TextView) findViewById(R.id.tv_Totalyye);
		name2 = (TextView) findViewById(R.id.tv_viName);
		name3 = (TextView) findViewById(R.id.tvod);
		name1.setText(uerInfor.saleTotal + "元");
		name2.setText(uerInfor.villageName);
		name3.setText(uerInfor.orderNum);
	}

	private void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

}
