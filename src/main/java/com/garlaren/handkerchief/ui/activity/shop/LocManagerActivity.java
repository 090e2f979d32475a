/*
 * Shows the signed-in user's delivery addresses in a pull-to-refresh list, fetched from a remote
 * query endpoint and parsed with Gson into addressList, which LocAdapter displays. The swipe,
 * onResume and post-delete paths each clear addressList, notify the adapter and call getAddress
 * again, and a successful query then builds a new list and a new adapter. A tap either opens
 * NewLocActivity to edit the address or hands it back to the caller, depending on the boolean
 * "flag" extra. A long press opens a confirm popup that posts a delete and then reloads. Swipe
 * refresh is enabled only while the first row is visible.
 */
package com.garlaren.handkerchief.ui.activity.shop;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.adapter.LocAdapter;
import com.garlaren.handkerchief.bean.AddressModel;
import com.garlaren.handkerchief.db.DbManager;
import com.garlaren.handkerchief.ui.activity.BaseActivity;
import com.garlaren.handkerchief.utils.DensityUtil;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;
import com.garlaren.handkerchief.view.MyListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 收货地址管理   页面
public class LocManagerActivity extends BaseActivity {

    private TextView iv_back;
    private MyListView list_view;
    private SwipeRefreshLayout swipe_layout;
    private int screenWidht, screenHeight;
    private LinearLayout ll_container;
    private PopupWindow popupWindow;
    private TextView tv_contact;
    private Intent intent;
    private ScrollView sv_address;
    private TextView tv_add_loc;
    //判断是从哪个界面来的标识
    private boolean flag = true;
    /**
     * Replaced as a whole by each successful query and cleared before each reload; item clicks
     * index into it by list position.
     */
    List<AddressModel> addressList;

    @Override
    public void initView() {
        setContentView(R.layout.activity_loc_manager);
        // The launching Intent must carry extras, because getExtras() is used directly; a Bundle
        // without the "flag" key yields false, which selects pick-and-return mode.
        flag = getIntent().getExtras().getBoolean("flag");
        iv_back = (TextView) findViewById(R.id.iv_shdzglback);
        list_view = (MyListView) findViewById(R.id.list_view);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        swipe_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        sv_address = (ScrollView) findViewById(R.id.sv_address);
        tv_add_loc = (TextView) findViewById(R.id.tv_add_loc);
        //获取城市  地区  街道
        SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "city");
        SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "area");
        SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "village");
        // The spinner ends 24dp below the top, converted to pixels for the screen density, so it
        // stays visible at the top of the layout.
        swipe_layout.setProgressViewOffset(false, 0, DensityUtil.dip2px(getApplicationContext(), 24));
        swipe_layout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set by hand so the spinner shows for the whole request; only getAddress's
                // success branches turn it off again.
                swipe_layout.setRefreshing(true);
                //清空集合数据，方便刷新
                if (addressList != null) {
                    addressList.clear();
                    if (locAdapter != null) locAdapter.notifyDataSetChanged();
                }
                // 请求网络数据
                getAddress(userId);

                MyToast("数据正在加载中，请稍候。。。");
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes additions, edits or deletions made in NewLocActivity
        // show up when that screen finishes and this one returns.
        swipe_layout.setRefreshing(true);
        if (addressList != null) {
            addressList.clear();
            if (locAdapter != null) locAdapter.notifyDataSetChanged();
        }
        getAddress(userId);
    }

    LocAdapter locAdapter;

    @Override
    public void initData() {
        // The width is kept for sizing the delete popup; height is stored but not read in this
        // class.
        screenWidht = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        //取出用户信息
        userId = DbManager.getWUserDao(getApplicationContext()).getUser().getUserId();
        if (userId != null) {
            //请求网络数据
            getAddress(userId);
        } else {
            MyToast("您还没有收货地址哦！");
        }
    }


    String userId;

    /**
     * Posts userId and, on a "200" response, turns the "data" array into AddressModel objects. A
     * non-empty result gets a new adapter; an empty result, or any other response code, only
     * refreshes the existing adapter and stops the spinner.
     */
    private void getAddress(String userId) {
        //访问网络数据
        String url = "http://api.shop.example/LblService/address/query.do";
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(jsonObject.toString());
                    // The code is compared as a string, so a numeric 200 in the JSON also matches;
                    // getString throws JSONException when the key is missing, which the catch
                    // below handles.
                    if ("200".equals(jsonObject.getString("response"))) {
                        //把用户返回的信息用Gson解析
                        Gson gson = new Gson();
                        // optString gives an empty string when "data" is absent, and Gson returns
                        // null for empty input, which the null check below covers.
                        addressList = gson.fromJson(jsonObject.optString("data"), new TypeToken<List<AddressModel>>() {
                        }.getType());
                        if (addressList != null && addressList.size() > 0) {
                            //显示地址列表
                            locAdapter = new LocAdapter(LocManagerActivity.this, addressList);
                            list_view.setAdapter(locAdapter);
                            locAdapter.notifyDataSetChanged();
                            swipe_layout.setRefreshing(false);
                        } else {
                            if (locAdapter != null) {
                                locAdapter.notifyDataSetChanged();
                            }
                            swipe_layout.setRefreshing(false);
                        }
                    } else {
                        if (locAdapter != null) {
                            locAdapter.notifyDataSetChanged();
                        }
                        swipe_layout.setRefreshing(false);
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

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_add_loc.setOnClickListener(this);
        list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only when row 0 is at least partly visible can a downward drag start a refresh;
                // further down the list the same drag just scrolls.
                if (firstVisibleItem == 0) {
                    swipe_layout.setEnabled(true);
                } else {
                    swipe_layout.setEnabled(false);
                }
            }
        });
        //true 打开编辑界面    false 返回选中的地址
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // true opens the editor with the tapped address as a Serializable extra; false
                // returns it under "AddressModel" with result code 2000 and closes this screen.
                if (flag) {
                    intent = new Intent(LocManagerActivity.this, NewLocActivity.class);
                    intent.putExtra("address", addressList.get(position));
                    startActivity(intent);
                } else {
                    intent = new Intent();
                    intent.putExtra("AddressModel", addressList.get(position));
                    setResult(2000, intent);
                    finish();
                }
            }
        });
        list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item is read through the list view, which gives the same AddressModel the
                // adapter shows at that position.
                AddressModel addressModel = (AddressModel) list_view.getItemAtPosition(position);
                showPopupWindow(addressModel.getAddressId());
                return true;
            }
        });
    }

    // 弹出删除窗口
    protected void showPopupWindow(final String addressId) {
        //把popupwindow加载进来
        View contentView = View.inflate(this, R.layout.pop_shenqing_quzhang, null);
        TextView tv_shenqing = (TextView) contentView.findViewById(R.id.tv_shenqing);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tv_contact = (TextView) contentView.findViewById(R.id.tv_contact);
        // The shared popup layout is relabelled here as a confirm/cancel delete question.
        tv_shenqing.setText("确定");
        tv_cancel.setText("取消");
        tv_contact.setText("您确定要删除这条地址记录吗？");
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        tv_shenqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //访问网络数据
                deleteAddressData(addressId);
                // The popup closes at once; the delete result arrives later in deleteAddressData's
                // callback.
                popupWindow.dismiss();
            }
        });
        // 创建一个pop窗口
        popupWindow = new PopupWindow(contentView,
                screenWidht / 4 * 3, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The popup is three quarters of the screen width, using integer maths (1080 px gives
        // 1080/4*3 = 810). A background drawable is set so that outside touches can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        popupWindow.showAtLocation(ll_container, Gravity.CENTER, 0, 0);
        // The background is greyed while the popup is up; the dismiss listener below restores
        // white for any kind of dismissal: cancel, confirm or an outside touch.
        ll_container.setBackgroundResource(R.color.gray);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ll_container.setBackgroundResource(R.color.white);
            }
        });
    }

    // 删除地址记录的详情
    private void deleteAddressData(final String addressId) {
        String url = "http://api.shop.example/LblService/address/remove.do";
        RequestParams params = new RequestParams();
        // Read again from the local user record into a final local so the reload inside the
        // callback can use it.
        final String userId = DbManager.getWUserDao(getApplicationContext()).getUser().getUserId();
        // Only the address id is posted; the server identifies the record by it alone.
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
                        // On success the list is reloaded exactly as a swipe refresh does it, so
                        // the deleted row disappears.
                        swipe_layout.setRefreshing(true);
                        //清空集合数据，方便刷新
                        if (addressList != null) {
                            addressList.clear();
                            if (locAdapter != null) locAdapter.notifyDataSetChanged();
                        }
                        getAddress(userId);
                    } else {
                        // The server's "desc" text is shown as the error message.
                        MyToast(jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Shows the library's failure message string.
                MyToast(s);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Base-class handling runs first, then this screen's own ids.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_shdzglback:
                finish();
                break;
            case R.id.tv_add_loc:
                //增加新地址  跳转界面
                intent = new Intent(LocManagerActivity.this, NewLocActivity.class);
                startActivity(intent);
                break;
        }
    }
}
