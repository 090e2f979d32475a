/*
 * Shows the signed-in user's profile from the UserInforEntity passed in the intent, and lets the
 * user change avatar, name, nickname and birthday, sending each change to the server. Name and
 * nickname are edited in EditNameActivity and come back through onActivityResult, and birthday
 * comes from a date-picker popup; each of these ends in submit, which posts the current text of
 * the name, nickname and birthday views together with newLogo. A new avatar goes through
 * upLoadPhoto first; when the upload succeeds it stores the returned path in newLogo and then
 * calls submit. The change-community button first asks the server through find whether a request
 * is already pending, and opens city selection only if none is.
 */
package com.garlaren.handkerchief.ui.activity.mine;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.adapter.UserInforEntity;
import com.garlaren.handkerchief.bean.UserModel;
import com.garlaren.handkerchief.ui.activity.BaseActivity;
import com.garlaren.handkerchief.ui.activity.select.SelectCityActivity;
import com.garlaren.handkerchief.ui.activity.select.ShenQingQuZhangActivity;
import com.garlaren.handkerchief.utils.MyBitmap;
import com.garlaren.handkerchief.utils.PopupUtils;
import com.garlaren.handkerchief.utils.SelectPicPopupWindow;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;
import com.garlaren.handkerchief.utils.ToastUtils;
import com.garlaren.handkerchief.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDataActivity extends BaseActivity {
	private TextView iv_back;
	private Button bt_select;// 修改小区
	private LinearLayout ll_update_avatar;
	private TextView quZhang;// 区长

	private LinearLayout ll_parent;
	private CircleImageView iv_my_avatar;
	private LinearLayout ll_birthday;
	private LinearLayout ll_house;
	private LinearLayout ll_change_name;
	private LinearLayout ll_change_nickName;
	private TextView tv_birthday;
	private UserModel user;
	private TextView tv_name;
	private TextView tv_phoneNumber;

	private TextView xiaoQu;

	private TextView tuiJianRen;

	private TextView dengJi;

	private TextView tuiJianCode;

	private TextView tv_niceName;
	/**
	 * Overwritten in initView by the "uerInfor" intent extra, and setData reads every shown value
	 * from it, so that extra must be present.
	 */
	private UserInforEntity uerInfor = new UserInforEntity();

	private FileInputStream logo = null;

	/**
	 * Read from shared preferences in initData and sent with each server request here: the profile
	 * update, the avatar upload and the community-change check.
	 */
	String userId;

	private Button bt_sqqz;

	public BitmapUtils bitmapUtils;

	@Override
	public void initView() {
		setContentView(R.layout.activity_personal_data);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置屏幕方向
		bitmapUtils = new BitmapUtils(this);
		// The profile values on this screen come only from this extra; nothing here loads them
		// from the server.
		uerInfor = (UserInforEntity) getIntent().getSerializableExtra("uerInfor");
		iv_back = (TextView) findViewById(R.id.iv_gezlback);
		bt_select = (Button) findViewById(R.id.bt_reset);
		ll_update_avatar = (LinearLayout) findViewById(R.id.ll_update_avatar);
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		iv_my_avatar = (CircleImageView) findViewById(R.id.iv_my_avatar);
		ll_birthday = (LinearLayout) findViewById(R.id.ll_birthday);
		ll_house = (LinearLayout) findViewById(R.id.ll_house);
		ll_change_name = (LinearLayout) findViewById(R.id.ll_change_name);
		ll_change_nickName = (LinearLayout) findViewById(R.id.ll_change_nickName);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_niceName = (TextView) findViewById(R.id.tv_niceName);
		tv_name = (TextView) findViewById(R.id.tv_grzlname);
		tv_phoneNumber = (TextView) findViewById(R.id.tv_mobile);
		quZhang = (TextView) findViewById(R.id.tv_areqz);
		xiaoQu = (TextView) findViewById(R.id.tv_house);
		tuiJianRen = (TextView) findViewById(R.id.tv_tjrname);
		dengJi = (TextView) findViewById(R.id.tv_myGrade);
		tuiJianCode = (TextView) findViewById(R.id.tv_mycode);
		iv_my_avatar = (CircleImageView) findViewById(R.id.iv_my_avatar);
		bt_sqqz = (Button) findViewById(R.id.bt_sqqz);

		// Runs after all the findViewById lookups above, because setData writes into those views.
		setData();
	}

	private void setData() {
		if (bitmapUtils != null) {
			// The avatar URL is the service base plus the relative logo path from the entity, and
			// both loaders draw into the same view.
			bitmapUtils.display(iv_my_avatar, "http://www.service-host.example/" + uerInfor.logo);

			ImageLoader.getInstance().displayImage("http://www.service-host.example/" + uerInfor.logo, iv_my_avatar);
		}
		tv_niceName.setText(uerInfor.nickName);// 昵称
		tv_name.setText(uerInfor.userName);// 姓名
		tv_phoneNumber.setText(uerInfor.mobile);// 手机号
		tv_birthday.setText(uerInfor.birthday);// 生日
		// A non-null villageBoss means the user already holds that role, so its text is shown;
		// otherwise the field is blanked.
		if (uerInfor.villageBoss != null)// 如果 不为空 是区长
		{
			quZhang.setText(uerInfor.villageBoss);// 区长
		} else {
			quZhang.setText("");// 区长
		}
		xiaoQu.setText(uerInfor.villageName);// 小区
		tuiJianRen.setText(uerInfor.recordUser);// 推荐人
		tuiJianCode.setText(uerInfor.recordCode);// 推荐码
		dengJi.setText(uerInfor.userLevel);// 等级

		// The apply button is made visible only for users without villageBoss; otherwise it keeps
		// the visibility set in the layout.
		if (uerInfor.villageBoss == null)// 不是区长
		{
			bt_sqqz.setVisibility(View.VISIBLE);// 显示申请区长
		}
	}

	@Override
	public void initData() {
		userId = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "userId");
	}

	@Override
	public void initListener() {
		// Clicks from views that have no matching case in onClick are handled only by
		// super.onClick.
		iv_back.setOnClickListener(this);
		ll_update_avatar.setOnClickListener(this);
		ll_birthday.setOnClickListener(this);
		ll_house.setOnClickListener(this);
		ll_change_name.setOnClickListener(this);
		ll_change_nickName.setOnClickListener(this);
		quZhang.setOnClickListener(this);
		xiaoQu.setOnClickListener(this);
		tuiJianRen.setOnClickListener(this);
		dengJi.setOnClickListener(this);
		tuiJianCode.setOnClickListener(this);

		tv_niceName.setOnClickListener(this);
		bt_sqqz.setOnClickListener(this);
		bt_select.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for every id, and the switch then handles the profile actions.
		super.onClick(v);

		Intent intent;
		switch (v.getId()) {
		case R.id.iv_gezlback:
			finish();
			break;
		case R.id.ll_update_avatar:
			// The popup gets itemsOnClick, which dismisses it and starts either the camera or the
			// gallery.
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0);
			break;// 头像
		case R.id.ll_change_nickName:// 修改昵称
			Intent nickNameIntent = new Intent(PersonalDataActivity.this, EditNameActivity.class);
			nickNameIntent.putExtra("TAG", "修改昵称");
			// The result returns through onActivityResult, which accepts this request code only
			// with result code 110.
			startActivityForResult(nickNameIntent, CHANGE_NICKNAME);// 请求码
			break;
		case R.id.ll_change_name:// 修改姓名
			Intent nameIntent = new Intent(PersonalDataActivity.this, EditNameActivity.class);
			nameIntent.putExtra("TAG", "修改姓名");
			// The result returns through onActivityResult, which accepts this request code only
			// with result code 111.
			startActivityForResult(nameIntent, CHANGE_USERNAME);// 请求码
			break;
		case R.id.ll_birthday:// 生日
			PopupUtils.showPopwindow(PersonalDataActivity.this, PopupUtils.getDataPick(this, new PopupUtils.onSelectFinishListener() {
				@Override
				public void onSelectFinish(String year, String month, String day) {
					// The parts are joined with dashes, so year "1990", month "5" and day "12"
					// give "1990-5-12", and submit then posts this text at once as the birthday.
					tv_birthday.setText(year + "-" + month + "-" + day);
					submit();
				}
			}));
			break;
		case R.id.bt_sqqz:// 申请区长
			Log.i("TAG", "QUYU=" + SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "QUYU"));
			intent = new Intent(getApplicationContext(), ShenQingQuZhangActivity.class);
			// The region id and name come from the shared-preference keys "AreaId" and "QUYU", not
			// from uerInfor.
			intent.putExtra("areaId", SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "AreaId"));// id
			intent.putExtra("area", SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "QUYU"));// 区域名称
			startActivity(intent);
			break;
		case R.id.bt_reset:
			// find checks with the server first, and city selection opens only when that check
			// does not report a pending request.
			find();
			break;
		}
	}

	private void getApplyareaData() {

	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The popup is dismissed before any button is handled, including unknown ids.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.takePhotoBtn:// 拍照
				// A millisecond timestamp name such as 1234567890123.png is kept in photoSaveName
				// so that onActivityResult can rebuild the same path when the camera returns.
				photoSaveName = String.valueOf(System.currentTimeMillis()) + ".png";
				File pictureFileDir = new File(photoSavePath);
				// Creates the folder under external storage on first use so the camera has a place
				// to write.
				if (!pictureFileDir.exists()) {
					pictureFileDir.mkdirs();
				}
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri imageUri = Uri.fromFile(new File(photoSavePath, photoSaveName));
				openCameraIntent.putExtra("orientation", 0);
				// EXTRA_OUTPUT makes the camera write the full image to this file instead of
				// returning it in the result intent.
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(openCameraIntent, PHOTOTAKE);// 执行照相
				break;
			case R.id.pickPhotoBtn:// 相册选择图片
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				openAlbumIntent.setType("image/*");
				startActivityForResult(openAlbumIntent, PHOTOZOOM);// 打开相册选择
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stays empty until an avatar upload succeeds; submit sends it as logo every time, so before
	 * any upload it posts an empty string.
	 */
	private String newLogo = "";
	public static final int CHANGE_USERNAME = 113;
	public static final int CHANGE_NICKNAME = 114;
	private SelectPicPopupWindow menuWindow; // 弹出框

	/** 拍照标识 */
	public static final int PHOTOTAKE = 123;
	/** 相册选图标识 */
	public static final int PHOTOZOOM = 124;

	/**
	 * Ends with a slash so that photoSavePath + photoSaveName in onActivityResult forms the same
	 * path that was given to the camera.
	 */
	public String photoSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sopark/";
	private String photoSaveName;
	/**
	 * Holds the last picked or photographed image; upLoadPhoto reads this field for its request
	 * body.
	 */
	private File file = null;

	// 修改验证
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery result: the Uri is turned into a file path through MyBitmap, and only an
		// existing file is resized, uploaded and shown.
		if (requestCode == PHOTOZOOM && resultCode == RESULT_OK) {
			// 打开相册选择完毕
			String path = MyBitmap.getInstance().getPath(PersonalDataActivity.this, data.getData());
			file = new File(path);
			if (file.exists()) {
				Bitmap bitmap = MyBitmap.getInstance().reSizeBitmap(PersonalDataActivity.this, file);
				// Compresses the resized bitmap into memory before the upload; the request body
				// itself is taken from the file field set just above.
				upLoadPhoto(Bitmap2InputStream(bitmap, 30));// 上传

				// The view shows the new image at once, before the upload has finished.
				iv_my_avatar.setImageBitmap(bitmap);// 用户头像
			}
		} else if (requestCode == PHOTOTAKE && resultCode == RESULT_OK) {// 拍照选择完毕
			// Camera result: the path is rebuilt from the folder and name stored when the camera
			// was launched.
			String path = photoSavePath + photoSaveName;
			file = new File(path);
			if (file.exists()) {// 判断是否存在图片
				Bitmap bitmap = MyBitmap.getInstance().reSizeBitmap(PersonalDataActivity.this, file);
				upLoadPhoto(Bitmap2InputStream(bitmap, 30));// 上传
				iv_my_avatar.setImageBitmap(bitmap);// 设置到控件上
			}
		} else if (requestCode == CHANGE_USERNAME && resultCode == 111)// 修改姓名
		{
			String username = data.getStringExtra("username");
			tv_name.setText(username);
			submit();
		} else if (requestCode == CHANGE_NICKNAME && resultCode == 110)// 修改昵称
		{
			String username = data.getStringExtra("username");
			tv_niceName.setText(username);
			submit();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stores the shown name under "userName" each time the screen pauses, so that key holds
		// the latest edit even if the server update has not finished.
		SharedPreferencesUtils.setSharedPreferences(getApplicationContext(), "userName", tv_name.getText().toString());// 存入姓名
	}

	/**
	 * Builds the whole profile from the current view text on every call, so one changed field also
	 * resends the others unchanged; the outcome is only logged.
	 */
	private void submit() {
		tv_phoneNumber.getText().toString();

		final String userName = tv_name.getText().toString();

		final String nickName = tv_niceName.getText().toString();

		final String birthday = tv_birthday.getText().toString();

		String url = "http://www.service-host.example/LblService/user/updateUser.do";
		RequestParams params = new RequestParams();

		params.addBodyParameter("userId", userId);
		params.addBodyParameter("userName", userName);
		params.addBodyParameter("nickName", nickName);
		params.addBodyParameter("birthday", birthday);
		// logo is newLogo, which is empty unless an upload succeeded while this screen was open.
		params.addBodyParameter("logo", newLogo);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// The server reports its status as a "response" string, and "200" means the
					// update was accepted.
					if (json.getString("response").equals("200")) {
						Log.i("TAG", "UpLoadeSuccess!");
					} else {
						Log.i("TAG", "Failed!");
						Log.i("TAG", "responseInfo=" + json.toString());

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {

			}
		});
	}

	// 上传头像
	private void upLoadPhoto(InputStream flie) {

		// Sends the image from the file field as a multipart body, with dir "user" and the userId.
		String url = "http://www.service-host.example/LblService/picture/upload.do";
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", file);
		params.addBodyParameter("dir", "user");
		params.addBodyParameter("userId", userId);
		Log.i("TAG", "userId=" + userId);
		Log.i("TAG", "file=" + file.toString());
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject json;
				try {
					json = new JSONObject(new String(responseInfo.result.toString()));
					System.out.println(json.toString());
					if ("200".equals(json.getString("response"))) {
						Log.i("TAG", "sucedesc=" + json.toString());
						Log.i("TAG", "SUCC");
						// data holds the server-side path of the stored image; submit follows so
						// that the profile's logo points to it.
						newLogo = json.getString("data");
						submit();
					} else {
						Log.i("TAG", "sucedesc=" + json.toString());
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 返回的信息 就是文件存储的路径

			}

			@Override
			public void onFailure(HttpException e, String s) {
				Log.i("TAG", "Ff===" + s);

			}
		});
	}

	// 图片 Bitmap 转流
	public InputStream Bitmap2InputStream(Bitmap bm, int quality) {
		// Compresses the whole bitmap into memory and wraps the bytes in a stream that can be read
		// again from the start.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so Android ignores the quality value here.
		bm.compress(Bitmap.CompressFormat.PNG, quality, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	// 判断是否可以修改小区
	private void find() {

		// Asks the server whether a community-change request for this user is already pending.
		String url = "http://www.service-host.example/LblService/village/queryChange.do";
		RequestParams params = new RequestParams();

		params.addBodyParameter("userId", userId);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// A "200" response means a request is pending, so the user is told and nothing
					// opens; any other value opens SelectCityActivity and sets "myFlage1" to
					// "true".
					if (json.getString("response").equals("200")) {
						ToastUtils.show(getApplicationContext(), "你申请的修改小区正在处理中，不能再次提交申请!");
					} else {
						Intent intent = new Intent(getApplicationContext(), SelectCityActivity.class);
						startActivity(intent);
						SharedPreferencesUtils.setSharedPreferences(getApplicationContext(), "myFlage1", "true");// 存标记
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON is only logged, and no screen opens.
					e.printStackTrace();
					Log.i("TAG", "e1=" + e.toString());
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {

				Log.i("TAG", "e=" + s);

			}
		});
	}

}
