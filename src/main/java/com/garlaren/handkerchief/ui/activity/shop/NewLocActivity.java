/*
 * Provides a form that either adds a new delivery address or edits an existing one; the presence
 * of an "address" Serializable extra selects edit mode. In edit mode the fields are prefilled, the
 * title and button change, the delete button appears, and submit posts to the update endpoint.
 * Otherwise submit posts to the insert endpoint. onClick copies the trimmed inputs into string
 * fields before dispatching, so the request methods send that snapshot, and the default toggle
 * isChecked is sent as status "1" or "0". Each successful request shows a toast and finishes this
 * screen.
 */
package com.garlaren.handkerchief.ui.activity.shop;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.bean.AddressModel;
import com.garlaren.handkerchief.db.DbManager;
import com.garlaren.handkerchief.ui.activity.BaseActivity;
import com.garlaren.handkerchief.utils.MyTextUtils;
import com.garlaren.handkerchief.utils.PopupUtils;
import com.garlaren.handkerchief.utils.ToastUtils;
import com.garlaren.handkerchief.widget.WheelView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

// 编辑新地址  页面
public class NewLocActivity extends BaseActivity {

    private EditText et_contants, et_phone, et_addressDetail;
    private TextView tv_commit;
    private TextView et_area;
    private LinearLayout ll_my_loc;
    /**
     * The default-address toggle: false at the start of add mode, set from the address status in
     * edit mode, flipped by iv_moren.
     */
    private boolean isChecked;
    private TextView tv_deleteAddress;
    private ImageView iv_moren;
    private TextView tv_title;
    /**
     * These fields are refilled from the inputs at the start of every onClick and then read by
     * updateAddress and addAddressData.
     */
    String contants;
    String phone;
    String area, city;
    String areas;
    String addressDetail;
    String village;
    /**
     * Null in add mode; every add-versus-edit decision checks this field.
     */
    AddressModel address;


    @Override
    public void initView() {
        setContentView(R.layout.activity_new_loc);
        // getSerializableExtra returns null when the extra is absent, which is what selects add
        // mode.
        address = (AddressModel) getIntent().getSerializableExtra("address");
        iv_moren = (ImageView) findViewById(R.id.iv_moren);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        et_addressDetail = (EditText) findViewById(R.id.et_addressDetail);
        et_contants = (EditText) findViewById(R.id.et_contants);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_area = (TextView) findViewById(R.id.et_area);
        tv_deleteAddress = (TextView) findViewById(R.id.tv_deleteAddress);
        ll_my_loc = (LinearLayout) findViewById(R.id.ll_my_loc);
        // Hidden by default; initData shows it only when an existing address is being edited.
        tv_deleteAddress.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        if (address != null) {
            tv_title.setText("修改收货地址");
            et_contants.setText(address.getName());
            et_phone.setText(address.getMobile());
            et_area.setText(address.getArea());
            et_addressDetail.setText(address.getAddress());
            //判断是否设置为默认地址
            if (address.getStatus().equals("1")) {
                isChecked = true;
                iv_moren.setImageResource(R.drawable.kg_06);
            } else {
                isChecked = false;
                iv_moren.setImageResource(R.drawable.kg_03);
            }
            tv_commit.setText("修改");
            tv_deleteAddress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        iv_moren.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        ll_my_loc.setOnClickListener(this);
        tv_deleteAddress.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The inputs are read before the switch, so they are already snapshotted when the commit
        // branch validates and sends them.
        contants = et_contants.getText().toString().trim();
        phone = et_phone.getText().toString().trim();
        area = et_area.getText().toString().trim();
        addressDetail = et_addressDetail.getText().toString().trim();
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_commit:
                // The checks run in order and the first failure shows its toast and stops; a phone
                // number that fails isMobileNO is also wiped from its input.
                if (TextUtils.isEmpty(contants)) {
                    ToastUtils.show(getApplicationContext(), "请输入联系人");
                } else if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(getApplicationContext(), "请输入手机号");
                } else if (!MyTextUtils.isMobileNO(phone)) {
                    ToastUtils.show(getApplicationContext(), "请输入正确的手机号！");
                    et_phone.setText("");
                } else if (TextUtils.isEmpty(area)) {
                    ToastUtils.show(getApplicationContext(), "请输入所在地区");
                } else if (TextUtils.isEmpty(addressDetail)) {
                    ToastUtils.show(getApplicationContext(), "请输入详细地址");
                } else {
                    //点击提交地址信息
                    if (address != null) {
                        //修改数据
                        updateAddress();
                    }else {
                        //添加新地址
                        addAddressData();
                    }
                }
                break;
            case R.id.ll_my_loc:
                // The picker's three-part callback writes province, city and area joined with no
                // separator (for example "A", "B", "C" becomes "ABC"), and that joined text is
                // what is submitted as area.
                PopupUtils.selectCity(this, new PopupUtils.OnFinishListener() {
                    @Override
                    public void onFinish(WheelView wheelChildView) {
                    }

                    @Override
                    public void onFinish(String province, String cities, String area) {
                        et_area.setText(province + cities + area);
                    }
                });
                break;
            case R.id.iv_moren:
                // The flag and the icon are always changed together so that the image matches the
                // status that will be sent.
                if (!isChecked) {
                    isChecked = true;
                    iv_moren.setImageResource(R.drawable.kg_06);
                } else {
                    isChecked = false;
                    iv_moren.setImageResource(R.drawable.kg_03);
                }
                break;
            case R.id.tv_deleteAddress:
                // Reachable only in edit mode, since the button stays hidden otherwise, so address
                // is non-null here.
                deleteAddressData(address.getAddressId());
                break;
        }
    }

    // 删除地址记录的详情
    private void deleteAddressData(final String addressId) {
        // Posts only the address id; on a "200" response it closes the form, and otherwise it
        // shows the server's "desc".
        String url = "http://api.shop.example/LblService/address/remove.do";
        RequestParams params = new RequestParams();
        DbManager.getWUserDao(getApplicationContext()).getUser().getUserId();
        params.addBodyParameter("addressId", addressId);
        final HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(jsonObject.toString());
                    if ("200".equals(jsonObject.getString("response"))) {
                        MyToast("数据删除成功了");
                        finish();
                    } else {
                        MyToast(jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                MyToast(s);
            }
        });
    }


    // 修改新增地址的详情界面的数据
    private void updateAddress(){
        // Sends the existing addressId together with the userId read from the local user record
        // and the snapshotted form fields.
        String url = "http://api.shop.example/LblService/address/update.do";
        RequestParams params = new RequestParams();
        final String userId = DbManager.getWUserDao(getApplicationContext()).getUser().getUserId();
        params.addBodyParameter("addressId", address.getAddressId());
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("name", contants);
        params.addBodyParameter("mobile", phone);
        params.addBodyParameter("area", area);
        params.addBodyParameter("address",addressDetail);
        // Maps the toggle onto the status value the server expects: "1" when on, "0" when off.
        if (isChecked){
            params.addBodyParameter("status","1");
        }else {
            params.addBodyParameter("status","0");
        }
        final HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(jsonObject.toString());
                    // Only a "200" response code closes the form; any other code keeps the user's
                    // input and shows the server's "desc".
                    if ("200".equals(jsonObject.getString("response"))) {
                        MyToast("数据修改成功了");
                        finish();
                    } else {
                        MyToast(jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Shows the library's failure message; the form stays open with its input.
                MyToast(s);
            }
        });
    }

    // 增加新地址
    private void addAddressData(){
        // Sends the same fields as updateAddress except addressId, because the record does not
        // exist yet.
        String url = "http://api.shop.example/LblService/address/insert.do";
        RequestParams params = new RequestParams();
        final String userId = DbManager.getWUserDao(getApplicationContext()).getUser().getUserId();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("name", contants);
        params.addBodyParameter("mobile", phone);
        params.addBodyParameter("area", area);
        params.addBodyParameter("address",addressDetail);
        if (isChecked){
            params.addBodyParameter("status","1");
        }else {
            params.addBodyParameter("status","0");
        }
        final HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(jsonObject.toString());
                    // On success the form closes; the address list reloads in its own onResume.
                    if ("200".equals(jsonObject.getString("response"))) {
                        MyToast("数据添加成功了");
                        finish();
                    } else {
                        MyToast(jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Shows the library's failure message, leaving the entered data in place so it can
                // be resent.
                MyToast(s);
            }
        });
    }
}
