/*
 * Lets the user enter a nickname or a real name and returns it to the caller as the "username"
 * extra. The "TAG" extra sets both the title and the input hint. On save, empty or blank input
 * shows a toast and keeps the screen open. Otherwise the result code is 111 for the tag "修改姓名" and
 * 110 for any other tag, and then the screen finishes.
 */
package com.garlaren.handkerchief.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.global.GlobalApplication;
import com.garlaren.handkerchief.utils.ToastUtils;

public class EditNameActivity extends Activity implements View.OnClickListener {

	private TextView tv_save, iv_back;

	private TextView tv_title;
	private String Tag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_name);
		// Taken from the launching intent; innitView calls equals on it straight away.
		Tag = getIntent().getStringExtra("TAG");
		innitView();
		initListener();
		GlobalApplication.getInstance().addActivity(this);
	}

	private EditText et_username;

	private void innitView() {
		tv_save = (TextView) findViewById(R.id.tv_save);

		et_username = (EditText) findViewById(R.id.et_username);

		tv_title = (TextView) findViewById(R.id.optitle);
		iv_back = (TextView) findViewById(R.id.iv_opback);
		tv_title.setText(Tag);
		// Only the exact tag "修改昵称" gets the nickname hint; any other tag gets the name hint.
		if (Tag.equals("修改昵称")) {
			et_username.setHint("请输入昵称");
		} else {
			et_username.setHint("请输入姓名");
		}
	}

	private void initListener() {
		tv_save.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_opback:
			finish();
			break;
		case R.id.tv_save:
			// 监测内容 发送数据
			String username = et_username.getText().toString().trim();
			if (TextUtils.isEmpty(username)) {
				ToastUtils.show(this, "内容不能为空");
			} else {
				Intent intent = new Intent();
				// 由于是多个地方使用 修改名称 要进行Tag的标识
				intent.putExtra("username", username);
				// The caller tells the two uses apart by result code, since the extra key is the
				// same for both.
				if (Tag.equals("修改姓名")) {
					setResult(111, intent);// 返回处理
				} else {
					setResult(110, intent);
				}
				finish();
			}
			break;

		}
	}

}
