/*
 * Shows the sales total, community name and order count from the UserInforEntity passed as the
 * "uerInfor" extra, and the back button finishes the screen. The activity registers itself through
 * GlobalApplication.addActivity after its views are set up.
 */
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
	private TextView tv_saleTotal;
	private TextView tv_villageName;
	private TextView tv_orderNum;
	private ImageView iv_back;
	private UserInforEntity uerInfor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_turnover);
		// The extra must be present before innitView runs, because innitView reads its fields
		// right away.
		uerInfor = (UserInforEntity) getIntent().getSerializableExtra("uerInfor");
		innitView();
		setListener();
		GlobalApplication.getInstance().addActivity(this);// 把销毁自己添加到集合
	}

	private void innitView() {
		iv_back = (ImageView) findViewById(R.id.iv_yyeback);
		tv_saleTotal = (TextView) findViewById(R.id.tv_Totalyye);
		tv_villageName = (TextView) findViewById(R.id.tv_viName);
		tv_orderNum = (TextView) findViewById(R.id.tvod);
		// Adds the yuan unit after the total, so a value of 120 shows as "120元".
		tv_saleTotal.setText(uerInfor.saleTotal + "元");
		tv_villageName.setText(uerInfor.villageName);
		tv_orderNum.setText(uerInfor.orderNum);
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
