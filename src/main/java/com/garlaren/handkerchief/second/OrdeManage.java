/*
 * Shows the signed-in user's orders in a pull-to-refresh list split across five radio tabs, and
 * lets the user pay, cancel, confirm, refund, review or open each order from its row. onCreate
 * reads the user id, builds the views, loads the first tab and then attaches listeners. Tab
 * changes, pull-down refresh and load-more all route on typeStatus to one of three fetch methods,
 * which post to the server, parse the JSON reply with Gson into OrderModel lists and hand them to
 * OrderInfoAdapter. The fetch methods and the scroll callbacks share start (the page number sent),
 * lsNews (pages gathered so far), orderModelList, adapter and flag. Row actions go through
 * confirmation dialogs to a status update or to one of three payment paths (balance, WeChat or
 * Alipay), and a successful reply removes the row by its position.
 */
package com.garlaren.handkerchief.second;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.bean.CartModel;
import com.garlaren.handkerchief.bean.OrderModel;
import com.garlaren.handkerchief.db.DbManager;
import com.garlaren.handkerchief.global.GlobalApplication;
import com.garlaren.handkerchief.ui.activity.mine.OrderDetailActivity;
import com.garlaren.handkerchief.ui.activity.shop.ShopDetailActivity;
import com.garlaren.handkerchief.utils.AlipayUtils;
import com.garlaren.handkerchief.utils.DialogUtils;
import com.garlaren.handkerchief.utils.HKDialogLoading;
import com.garlaren.handkerchief.utils.MD5;
import com.garlaren.handkerchief.utils.MyTextUtils;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;
import com.garlaren.handkerchief.utils.ToastUtils;
import com.garlaren.handkerchief.view.XListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back button and as the XListView listener, so onRefresh and
 * onLoadMore are driven by the list's pull gestures.
 */
public class OrdeManage extends Activity implements View.OnClickListener, XListView.IXListViewListener {

    private TextView tv_back;

    private RadioGroup radio_group;
    private XListView order_listview;
    private Button btn_01, btn_02, btn_03, btn_04, btn_05;
    /**
     * One loading dialog is shared by every request through dialog() and dismiss(). When requests
     * overlap, the first reply to arrive hides it.
     */
    private HKDialogLoading dialogLoading;

    /**
     * Reused for each screen opened from getOrderDetailData; every use builds a new Intent before
     * starting it.
     */
    private Intent intent;
    private OrderInfoAdapter adapter;

    private boolean isRefreshing;


    private Handler mHandler;
    private View view;

    /**
     * Filled from preferences in onCreate and sent by getDataFromNet and
     * getReceverSendwDataFromNet; getserverDataFromNet reads its own user id from the database
     * instead.
     */
    private String userId = "";
    private String type = "";
    private String lastTime = "";
    /**
     * Starts as "alipay" and is overwritten with the payment of each row that getView binds, so it
     * holds the value of the last row drawn, not of a chosen order. It is only logged, in
     * updateOrderData.
     */
    private String payment = "alipay";

    /**
     * Replaced with a new empty list before each item lookup, then with the parsed reply, so it
     * only ever holds the items of the latest order looked up.
     */
    private List<CartModel> cartModelList = new ArrayList<>();
    private List<Map<String, Object>> list = new ArrayList<>();
    private int page = 0;

    /**
     * Holds the page parsed most recently. Any adapter built on page 0 wraps this very list, which
     * is why clearing it on an error empties the rows on screen.
     */
    private List<OrderModel> orderModelList = new ArrayList<>();
    boolean loadmost = false;
    /**
     * Code of the current tab: "1" and "2" pick their own endpoints, and any other value is sent
     * as payStatus to the general query. onRefresh and onLoadMore read it to repeat the same kind
     * of request.
     */
    String typeStatus = "0";
    public boolean flagR = false;
    /**
     * Page number sent as "pages". A page-0 fetch resets it to 0, and onLoadMore raises it by one
     * before each fetch, so the requests go 0, 1, 2 and so on.
     */
    private int start = 0;
    /**
     * Loaded from preferences and set to false on every tab change. When false, a non-200
     * first-page reply clears the list shown on screen.
     */
    private boolean flag = false;
    /**
     * Gathers the orders of every page since the last page-0 fetch: page 0 clears it, and each
     * successful reply appends to it. Load-more shows this whole list.
     */
    List<OrderModel> lsNews = new ArrayList<>();//缓存刷新获取的提示数据
    /**
     * Only written, through refresh(); nothing shown here reads it.
     */
    private String paysta = "0";
    /**
     * Starts on btn_01 because onCreate already loads that tab, so checking it again does not fire
     * a second request.
     */
    private int lastCheckId = R.id.btn_01;//默认

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads userId before inntView and initData, because the first request sends it. inntView
        // must also come before initData, because dialog() and the reply handlers use the views it
        // creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orde_manage);
        GlobalApplication.getInstance().addActivity(this);
        //获取userId
        userId = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "userId");
        inntView();
        initData();
        initListener();
    }


    private void inntView() {
        // Created here, before any request runs, because every fetch calls dialog() and every
        // reply calls dismiss() on this instance.
        dialogLoading = new HKDialogLoading(this, R.style.HKDialog);
        tv_back = (TextView) findViewById(R.id.backl);
        tv_back.setVisibility(View.VISIBLE);

        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        order_listview = (XListView) findViewById(R.id.list_view);
        // Turns on the pull-up footer, and the next line routes both pull gestures to this
        // activity's onRefresh and onLoadMore.
        order_listview.setPullLoadEnable(true);
        order_listview.setXListViewListener(this);
        //按钮
        btn_01 = (Button) findViewById(R.id.btn_01);
        btn_02 = (Button) findViewById(R.id.btn_02);
        btn_03 = (Button) findViewById(R.id.btn_03);
        btn_04 = (Button) findViewById(R.id.btn_04);
        btn_05 = (Button) findViewById(R.id.btn_05);
        // Runs the refresh and load-more work after a delay on the thread that created it, which
        // is the UI thread during inntView.
        mHandler = new Handler();

        // Tapping a row looks up that order's items and opens a detail screen; the false passed as
        // the last argument is what lets getOrderDetailData open a screen.
        order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the row from the list view itself rather than from the adapter.
                OrderModel orderModel = (OrderModel) order_listview.getItemAtPosition(position);
                String orderId = orderModel.getOrderId();
                String totalPrice = orderModel.getTotalPrice();
                String payStatus = orderModel.getPayStatus();
                type = orderModel.type;
                lastTime = orderModel.lastTime;
                getOrderDetailData(orderId, totalPrice, payStatus, orderModel.getFreightFree(), orderModel.getShippingTime(),
                        orderModel.getShipping(), orderModel.getRemark(), orderModel.getPayment(), orderModel.getRealPrice(), orderModel.getOrderNo(), orderModel, false);
            }
        });
    }

    /**
     * 订单详情查询
     *
     * @param orderId
     * @param totalmoney
     * @param payStatus
     */
    private void getOrderDetailData(String orderId, String totalmoney, final String payStatus,
                                    final String freightFree, final String shippingTime, final String shipping, final String remark,
                                    final String payment, final String realPrice, String orderNo, final OrderModel orderModel, final boolean flag) {
        // Shows the loading dialog, then posts only orderId to the item-query endpoint. payStatus,
        // orderModel and flag are not sent; they are used in the reply handler to decide what, if
        // anything, to open. The other detail arguments are passed in but not used here.
        dialog();
        String url = "http://www.shop.example/ShopService/order/queryItem.do";
        cartModelList = new ArrayList<>();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderId", orderId);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Hides the dialog first, so it closes even if the reply is not valid JSON and
                // parsing throws.
                dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    String response = json.getString("response");
                    if ("200".equals(response))

                    {
                        Gson gson = new Gson();
                        // With no "data" key, optString gives an empty string, which Gson turns
                        // into null. The null-or-empty check that follows then leaves the screen
                        // unchanged.
                        cartModelList = gson.fromJson(json.optString("data"), new TypeToken<List<CartModel>>() {
                        }.getType());
                        if (cartModelList == null || cartModelList.isEmpty()) {

                        } else {
                            // The first item's villageMobile is saved to preferences on every
                            // non-empty reply, including the review path where no screen opens.
                            SharedPreferencesUtils.setSharedPreferences(getApplicationContext(), "villageMobile",
                                    cartModelList.get(0).villageMobile);

                            // When flag is true (the review button), the method stops after saving
                            // the number and no screen is opened.
                            if (!flag) {
                                // An order with payStatus "0" opens ShopDetailActivity with only
                                // the first cart item and noPay set. For example, a three-item
                                // order with status "0" passes item 0 only. Any other status opens
                                // OrderDetailActivity with the full item list.
                                if (payStatus.equals("0")) {
                                    intent = new Intent(OrdeManage.this, ShopDetailActivity.class);
                                    intent.putExtra("orderModel", orderModel);
                                    intent.putExtra("cartModelList", (Serializable) cartModelList.get(0));
                                    intent.putExtra("noPay", true);
                                    startActivity(intent);
                                } else {
                                    intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("cartModelList", (Serializable) cartModelList);
                                    bundle.putSerializable("orderModel", orderModel);
                                    bundle.putString("payStatus", payStatus);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request only hides the dialog; the user sees no message.
                dismiss();
            }
        });
    }

    public void initData() {
        // Loads page 0 of status "0", the same tab that lastCheckId starts on.
        getDataFromNet("0", 0);
        flag = SharedPreferencesUtils.getbooleanSharedPreferences(getApplicationContext(), "flag");
    }

    /**
     * Lets outside code decide whether a non-200 reply on the first page clears the current rows.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }


    //获取待收货数据
    private void getReceverSendwDataFromNet(String typeStatus, final int pages) {
        // Fetches the tab behind btn_02. It follows the same paging rules as getDataFromNet but
        // sends no payStatus.
        dialog();
        String url = "http://www.shop.example/ShopService/order/queryBuy.do";
        RequestParams params = new RequestParams();
        // Both branches send the same two parameters. Only page 0 also resets start to 0 and
        // empties lsNews, so a value set beforehand, such as onRefresh's 1, is replaced and page 0
        // is always requested as "0".
        if (pages == 0) {
            start = 0;
            lsNews.clear();
            params.addBodyParameter("userId", userId);
            params.addBodyParameter("pages", "" + start);
        } else {
            params.addBodyParameter("userId", userId);
            params.addBodyParameter("pages", "" + start);
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    String response = json.getString("response");
                    if ("200".equals(response)) {
                        Gson gson = new Gson();
                        // Missing "data" becomes "[]", so a 200 reply with no data gives an empty
                        // list rather than null.
                        orderModelList = gson.fromJson(json.optString("data", "[]"), new TypeToken<List<OrderModel>>() {
                        }.getType());
                        lsNews.addAll(orderModelList);
                        // Load-more points the existing adapter at lsNews. For example, 10 orders
                        // on page 0 and 10 more on page 1 leave 20 rows on screen. This branch
                        // assumes an adapter already exists from an earlier page-0 fetch.
                        if (pages == 1) {
                            adapter.setData(lsNews);
                        } else {
                            if (orderModelList == null) {
                            } else {

                                // On page 0, a new adapter wraps just this page's list, so earlier
                                // tabs' rows are dropped from the display.
                                adapter = new OrderInfoAdapter(getApplicationContext(), orderModelList);
                                order_listview.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }

                        }

                    }
                    else
                    {
                        // A non-200 reply clears the rows only for a page-0 request while flag is
                        // false; a failed load-more leaves the rows as they were.
                        if (pages != 1)
                            if (!flag) {
                                if (adapter != null) {
                                    orderModelList.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismiss();
            }
        });
    }

    //获取退货维权数据
    private void getserverDataFromNet(String typeStatus, final int pages) {
        // Fetches the tab behind btn_05 from the drawback endpoint, with the same paging and reply
        // handling as getReceverSendwDataFromNet.
        dialog();
        String url = "http://www.shop.example/ShopService/order/queryDrawBack.do";
        RequestParams params = new RequestParams();
        // This local userId hides the field and comes from the stored user record, so this request
        // can carry a different id from the other two.
        String userId = DbManager.getWUserDao(getApplicationContext()).getUser().getUserId();


        // As in the other fetchers, page 0 resets start and lsNews, and both branches send the
        // same parameters.
        if (pages == 0) {
            start = 0;
            lsNews.clear();
            params.addBodyParameter("userId", userId);
            params.addBodyParameter("pages", "" + start);
        } else {
            params.addBodyParameter("userId", userId);
            params.addBodyParameter("pages", "" + start);
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    String response = json.getString("response");
                    if ("200".equals(response)) {
                        Gson gson = new Gson();
                        orderModelList = gson.fromJson(json.optString("data", "[]"), new TypeToken<List<OrderModel>>() {
                        }.getType());
                        lsNews.addAll(orderModelList);
                        // Load-more again shows the gathered lsNews through the existing adapter.
                        if (pages == 1) {
                            adapter.setData(lsNews);
                        } else {
                            if (orderModelList == null) {
                            } else {

                                adapter = new OrderInfoAdapter(getApplicationContext(), orderModelList);
                                order_listview.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                    else
                    {
                        // A non-200 reply clears the rows only when page 0 was asked for and flag
                        // is false.
                        if (pages != 1)
                            if (!flag) {
                                if (adapter != null) {
                                    orderModelList.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismiss();
            }
        });
    }

    //获取不同状态的订单数据
    private void getDataFromNet(String payStatus, final int pages) {
        // General order query, used for the tabs whose codes are "0", "14" and "11". It sends
        // payStatus along with the user id and page, so each of those tabs gets its own filtered
        // list.
        dialog();
        String url = "http://www.shop.example/ShopService/order/query.do";
        RequestParams params = new RequestParams();
        // Page 0 resets start to 0 and empties lsNews before the request is built, so a refresh
        // always begins again from an empty list.
        if (pages == 0) {
            start = 0;
            lsNews.clear();
            params.addBodyParameter("userId", userId);
            params.addBodyParameter("payStatus", payStatus);
            params.addBodyParameter("pages", "" + start);
        } else {
            params.addBodyParameter("userId", userId);
            params.addBodyParameter("payStatus", payStatus);
            params.addBodyParameter("pages", "" + start);
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    String response = json.getString("response");
                    if ("200".equals(response))

                    {
                        Gson gson = new Gson();
                        // The "[]" default keeps a 200 reply that lacks "data" from producing a
                        // null list.
                        orderModelList = gson.fromJson(json.optString("data", "[]"), new TypeToken<List<OrderModel>>() {
                        }.getType());
                        lsNews.addAll(orderModelList);
                        if (pages == 1) {
                            // Load-more: lsNews now holds every page since the last reset, and the
                            // current adapter is switched over to it.
                            adapter.setData(lsNews);
                        } else {
                            if (orderModelList == null) {
                            } else {
                                // On page 0 the list is rebuilt to show only this page. Both the
                                // helper and the lines after it make a new adapter, and the last
                                // one built is the one left on the list.
                                setOrNotifyAdapter(orderModelList);
                                adapter = new OrderInfoAdapter(getApplicationContext(), orderModelList);
                                order_listview.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        // Clears the rows only for a first-page error while flag is false; errors
                        // during load-more keep the current rows.
                        if (pages != 1) {
                            if (!flag) {
                                if (adapter != null) {
                                    orderModelList.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismiss();
            }
        });
    }

    /**
     * Always builds a new adapter over the given list instead of updating the old one, so the
     * scroll position and the old list reference are replaced.
     */
    private void setOrNotifyAdapter(List<OrderModel> orderModelList) {
        adapter = new OrderInfoAdapter(getApplicationContext(), orderModelList);
        order_listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the back label is handled here. Row buttons are handled by
        // OrderInfoAdapter.onClick, which getView sets as their listener.
        switch (v.getId()) {
            case R.id.backl:
                finish();
                break;
        }
    }

    //监听
    public void initListener() {
        tv_back.setOnClickListener(this);
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reacts only when the checked id really changes, so re-checking the current tab
                // does not fetch again.
                if (lastCheckId != checkedId) {
                    lastCheckId = checkedId;
                    // Maps each tab to a status code and a fetcher: btn_01 sends "0", btn_02 sends
                    // "1" to the receive endpoint, btn_03 sends "14", btn_04 sends "11", and
                    // btn_05 sends "2" to the drawback endpoint. Each one loads page 0.
                    switch (checkedId) {
                        case R.id.btn_01:
                            // Clearing flag on each tab change means an error reply for the new
                            // tab empties the old tab's rows instead of leaving them on screen.
                            flag = false;
                            typeStatus = "0";
                            getDataFromNet("0", 0);
                            break;
                        case R.id.btn_02:
                            //待收货
                            typeStatus = "1";
                            flag = false;
                            getReceverSendwDataFromNet(typeStatus, 0);
                            break;
                        case R.id.btn_03:
                            typeStatus = "14";
                            flag = false;
                            getDataFromNet("14", 0);
                            break;
                        case R.id.btn_04:
                            typeStatus = "11";
                            flag = false;
                            getDataFromNet("11", 0);
                            break;
                        case R.id.btn_05:
                            typeStatus = "2";
                            flag = false;
                            getserverDataFromNet(typeStatus, 0);
                            break;
                    }
                }

            }
        });
    }

    @Override
    public void onResume() {
        // Does nothing beyond the framework call; the list is not reloaded when the screen returns
        // to the foreground.
        super.onResume();
    }


    public void refresh(String paysta) {
        // Only stores the code in paysta; no request is made.
        this.paysta = paysta;
    }

    /**
     * 刷新加载完成后通知页面更新数据
     */
    private void onLoad() {
        // Stops both the header and footer animations and sets the refresh-time label.
        order_listview.stopRefresh();
        order_listview.stopLoadMore();
        order_listview.setRefreshTime("刚刚");
    }

    /**
     * XlistView控件的下拉刷新接口
     */
    @Override
    public void onRefresh() {
        // Waits 2000 ms, then reloads page 0 of the current tab using the same typeStatus routing
        // as the tab listener.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page-0 fetch below resets start to 0 before it builds the request, so this
                // value is never sent.
                start = 1;
                if (typeStatus.equals("1")) {
                    getReceverSendwDataFromNet(typeStatus, 0);
                } else if (typeStatus.equals("2")) {
                    getserverDataFromNet(typeStatus, 0);
                } else {
                    getDataFromNet(typeStatus, 0);
                }
                // Runs as soon as the request has been queued, so the pull indicators stop before
                // the reply arrives; the reply is handled separately by the fetcher's callback.
                onLoad();
            }
        }, 2000);
    }
    //    上拉加载更多
    @Override
    public void onLoadMore() {
        // After a 2000 ms delay, asks for the next page of the current tab, which the fetchers add
        // to lsNews.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Raised before the fetch, so after a page-0 load the first load-more sends "1"
                // and the next sends "2".
                start++;
                if (typeStatus.equals("1")) {
                    getReceverSendwDataFromNet(typeStatus, 1);
                } else if (typeStatus.equals("2")) {
                    getserverDataFromNet(typeStatus, 1);
                } else {
                    getDataFromNet(typeStatus, 1);
                }
                onLoad();
            }
        }, 2000);
    }

    /**
     * Shows or hides a row's action buttons for the tab given by checkedId. An id matching none of
     * the five tabs leaves every button as it was.
     */
    private void changeItem(ViewHolder holder, int checkedId) {
        switch (checkedId) {
            case R.id.btn_01:
                // The listener set here is replaced by the adapter's own listener in getView,
                // which runs after this method, so cancel taps reach OrderInfoAdapter.onClick.
                holder.tv_cancel.setVisibility(View.VISIBLE);
                holder.tv_cancel.setOnClickListener(this);
                holder.tv_pay.setVisibility(View.VISIBLE);
                holder.tv_logistics.setVisibility(View.GONE);
                holder.tv_receive.setVisibility(View.GONE);
                holder.tv_appraise.setVisibility(View.GONE);
                holder.tv_refund.setVisibility(View.GONE);
                holder.tv_tkstate.setVisibility(View.GONE);
                break;
            // This case does not touch tv_logistics, so that button keeps the visibility from the
            // layout or from the row's earlier use.
            case R.id.btn_02:
                holder.tv_cancel.setVisibility(View.GONE);
                holder.tv_pay.setVisibility(View.GONE);
                holder.tv_receive.setVisibility(View.VISIBLE);
                holder.tv_appraise.setVisibility(View.GONE);
                holder.tv_refund.setVisibility(View.GONE);
                holder.tv_tkstate.setVisibility(View.GONE);
                break;
            // btn_03 hides every action button, so that tab's rows can only be opened through
            // tv_more or by tapping the row.
            case R.id.btn_03:
                holder.tv_cancel.setVisibility(View.GONE);
                holder.tv_pay.setVisibility(View.GONE);
                holder.tv_logistics.setVisibility(View.GONE);
                holder.tv_receive.setVisibility(View.GONE);
                holder.tv_appraise.setVisibility(View.GONE);
                holder.tv_refund.setVisibility(View.GONE);
                holder.tv_tkstate.setVisibility(View.GONE);
                break;
            case R.id.btn_04:
                holder.tv_cancel.setVisibility(View.GONE);
                holder.tv_pay.setVisibility(View.GONE);
                holder.tv_logistics.setVisibility(View.GONE);
                holder.tv_receive.setVisibility(View.GONE);
                holder.tv_appraise.setVisibility(View.GONE);
                holder.tv_refund.setVisibility(View.VISIBLE);
                holder.tv_tkstate.setVisibility(View.GONE);
                break;
            // Only the status label stays visible here; getView fills its text from the order's
            // payStatus.
            case R.id.btn_05:
                holder.tv_cancel.setVisibility(View.GONE);
                holder.tv_pay.setVisibility(View.GONE);
                holder.tv_logistics.setVisibility(View.GONE);
                holder.tv_receive.setVisibility(View.GONE);
                holder.tv_appraise.setVisibility(View.GONE);
                holder.tv_refund.setVisibility(View.GONE);
                holder.tv_tkstate.setVisibility(View.VISIBLE);
                break;
        }
    }

    //订单列表适配器
    class OrderInfoAdapter extends BaseAdapter implements View.OnClickListener {
        private Context context;
        /**
         * This is the caller's own list, not a copy. It may be orderModelList or lsNews, so
         * remove() in the reply handlers also changes that shared list.
         */
        List<OrderModel> mOrderModelList;
        BitmapUtils bitmapUtils;
        PayReq req;
        /**
         * Set from the tapped view's tag when clicked, and read later by the dialog callbacks. A
         * second tap before confirming replaces pos and orderModel, and the confirm then acts on
         * the newer values.
         */
        int pos = 0;

        /**
         * When true, a successful status update also resets the JPush alias.
         */
        public boolean deleteAlias = false;
        OrderModel orderModel;
        /**
         * Each new adapter creates its own WeChat API object from the application context with a
         * null app id; weChatPay sends its requests through this object.
         */
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        /**
         * Holds the tag array of the last tapped button.
         */
        private Object[] obj;
        /**
         * Replaced with a new array for each row bound, so each button keeps a reference to its
         * own row's array even though this field holds only the latest one.
         */
        Object[] objects;

        public OrderInfoAdapter(Context context, List<OrderModel> orderModelList) {
            this.context = context;
            this.mOrderModelList = orderModelList;
            bitmapUtils = new BitmapUtils(context);
            // Rows show this drawable while their picture is loading.
            bitmapUtils.configDefaultLoadingImage(R.drawable.sg2);

        }

        public void setData(List<OrderModel> lsNews) {
            // Switches the adapter to a new list and redraws it; this is used when load-more shows
            // the gathered lsNews.
            this.mOrderModelList = lsNews;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mOrderModelList.size();
        }

        @Override
        public OrderModel getItem(int position) {
            return mOrderModelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift whenever a row is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given, and ViewHolder caches its child lookups in
            // the row's tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.list_item_order_manager, null);
            }
            ViewHolder holder = ViewHolder.getHolder(convertView);
            // Which buttons a row shows depends on the selected tab, not on the order's own
            // payStatus.
            int checkedId = radio_group.getCheckedRadioButtonId();
            // Runs before the listeners are set below, so the adapter's onClick replaces the
            // activity listener that changeItem sets on tv_cancel.
            changeItem(holder, checkedId);
            OrderModel orderModel = getItem(position);
            // A row with no picture keeps whatever image the recycled view held before.
            if (!TextUtils.isEmpty(orderModel.getPicture())) {
                bitmapUtils.display(holder.iv_image, "http://www.shop.example/" + orderModel.getPicture());
            }
            holder.tv_price.setText("￥" + MyTextUtils.twoNumber(orderModel.getTotalPrice()));
            holder.tv_title.setText("订单号:" + orderModel.getOrderNo());
            payment = orderModel.getPayment();
            holder.tv_cancel.setOnClickListener(this);
            // Every button that acts on an order carries {position, order} as its tag; onClick
            // unpacks it as an int and an OrderModel.
            objects = new Object[]{position, orderModel};
            holder.tv_cancel.setTag(objects);
            holder.tv_pay.setOnClickListener(this);
            holder.tv_pay.setTag(objects);
            holder.tv_more.setOnClickListener(this);
            // tv_more carries only the position as its tag, and onClick reads the order back from
            // mOrderModelList.
            holder.tv_more.setTag(position);
            holder.tv_refund.setOnClickListener(this);
            holder.tv_logistics.setOnClickListener(this);
            holder.tv_logistics.setTag(objects);
            holder.tv_receive.setOnClickListener(this);
            holder.tv_receive.setTag(objects);
            holder.tv_appraise.setOnClickListener(this);
            holder.tv_appraise.setTag(objects);
            holder.tv_refund.setOnClickListener(this);
            holder.tv_refund.setTag(objects);

            // Only codes "15", "17" and "19" set the label text. Any other code leaves the text
            // from the row's earlier use.
            switch (orderModel.getPayStatus()) {
                case "15":
                    holder.tv_tkstate.setText("卖家处理中");
                    break;
                case "17":
                    holder.tv_tkstate.setText("退款关闭");
                    break;
                case "19":
                    holder.tv_tkstate.setText("退款完成");
                    break;
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the button's id. Each case reads its tag into pos and orderModel
            // before showing its dialog.
            switch (v.getId()) {
                case R.id.tv_pay:
                    obj = (Object[]) v.getTag();
                    pos = (int) obj[0];
                    orderModel = (OrderModel) obj[1];
                    // Orders with an endTime are checked against the clock first. A time that has
                    // already passed stops the payment dialog from opening.
                    if (orderModel.endTime != null) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            long now = System.currentTimeMillis();
                            long t = sdf.parse(orderModel.endTime).getTime();
                            // For example, endTime "2000-01-01 12:00:00" parses to a moment
                            // earlier than now, so this branch shows the missed-payment toast.
                            if (now > t) {
                                ToastUtils.show(getApplicationContext(), "您已经错过拼团支付时间！");
                                // Resets the JPush alias to LBLC_0 when the deadline has passed;
                                // the callback only prints the result.
                                JPushInterface.setAlias(getApplicationContext(), "LBLC_0", new TagAliasCallback() {
                                    @Override
                                    public void gotResult(int i, String s, Set<String> set) {
                                        System.out.println("JPushInterfaceJPushInterface--s" + s);
                                        System.out.println("JPushInterfaceJPushInterface--i" + i);
                                    }
                                });
                                // Leaves the switch, so no payment dialog is shown for an expired
                                // order.
                                break;
                            }
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }
                    }

                    // The dialog starts on the order's stored payment method. The type picked
                    // selects the Alipay, WeChat or balance path, and each is given realPrice, not
                    // totalPrice.
                    DialogUtils.showPay(OrdeManage.this, orderModel.getPayment(), new DialogUtils.onDialogClickListeners() {
                        @Override
                        public void onCommit(View view, String type) {
                            switch (type) {
                                case "alipay":
                                    updatatoPay(orderModel.getOrderNo(), orderModel.getRealPrice(), pos, "alipay");
                                    break;
                                case "wechat":
                                    updatatowechat(orderModel.getOrderNo(), orderModel.getRealPrice(), pos, "wechat");
                                    break;
                                case "balance":
                                    updatatoBalance(orderModel.getOrderNo(), orderModel.getRealPrice(), pos, "balance");
                                    break;
                            }
                        }

                        @Override
                        public void onCancel(View view) {

                        }
                    });
                    break;
                case R.id.tv_cancel:
                    obj = (Object[]) v.getTag();
                    pos = (int) obj[0];
                    orderModel = (OrderModel) obj[1];
                    // Confirming sends status "13" for this order through updateOrderData, which
                    // removes the row on success.
                    DialogUtils.show(OrdeManage.this, "温馨提示", "是否取消该订单", "0", new DialogUtils.onDialogClickListener() {
                        @Override
                        public void onCommit(View view, String s) {
                            updateOrderData(orderModel.getOrderNo(), "13", pos);
                        }

                        @Override
                        public void onCancel(View view, String s) {

                        }
                    });
                    break;
                case R.id.tv_logistics:
                    obj = (Object[]) v.getTag();
                    pos = (int) obj[0];
                    orderModel = (OrderModel) obj[1];
                    DialogUtils.show(OrdeManage.this, "温馨提示", "是否查看物流", "0", new DialogUtils.onDialogClickListener() {
                        @Override
                        public void onCommit(View view, String s) {
                            // Opens WuLiu and passes the order's chain value as postid.
                            startActivity(new Intent(OrdeManage.this, WuLiu.class).putExtra("postid", orderModel.chain));
                        }

                        @Override
                        public void onCancel(View view, String s) {

                        }
                    });
                    break;
                case R.id.tv_receive:
                    obj = (Object[]) v.getTag();
                    pos = (int) obj[0];
                    orderModel = (OrderModel) obj[1];
                    DialogUtils.show(OrdeManage.this, "温馨提示", "是否确认收货", "0", new DialogUtils.onDialogClickListener() {
                        @Override
                        public void onCommit(View view, String s) {
                            // Confirming receipt sends status "11".
                            updateOrderData(orderModel.getOrderNo(), "11", pos);
                            //确认收货
                        }

                        @Override
                        public void onCancel(View view, String s) {

                        }
                    });
                    break;
                case R.id.tv_appraise:
                    obj = (Object[]) v.getTag();
                    pos = (int) obj[0];
                    orderModel = (OrderModel) obj[1];
                    DialogUtils.show(OrdeManage.this, "温馨提示", "是否评价该订单", "0", new DialogUtils.onDialogClickListener() {
                        @Override
                        public void onCommit(View view, String s) {
                            // Passes flag true, so the item lookup only saves villageMobile and no
                            // review screen is opened.
                            getOrderDetailData(orderModel.getOrderId(), orderModel.getTotalPrice(), orderModel.getPayStatus(),
                                    orderModel.getFreightFree(), orderModel.getShippingTime(),
                                    orderModel.getShipping(), orderModel.getRemark(), orderModel.getPayment(),
                                    orderModel.getRealPrice(), orderModel.getOrderNo(), orderModel, true);
                        }

                        @Override
                        public void onCancel(View view, String s) {

                        }
                    });
                    break;
                case R.id.tv_refund:
                    obj = (Object[]) v.getTag();
                    pos = (int) obj[0];
                    orderModel = (OrderModel) obj[1];
                    DialogUtils.show(OrdeManage.this, "温馨提示", "是否退款该订单", "0", new DialogUtils.onDialogClickListener() {
                        @Override
                        public void onCommit(View view, String s) {
                            // Confirming the refund sends status "15".
                            updateOrderData(orderModel.getOrderNo(), "15", pos);
                        }

                        @Override
                        public void onCancel(View view, String s) {

                        }
                    });
                    break;
                case R.id.tv_more:
                    // The order is read by position from the live list, so a row removed in the
                    // meantime shifts which order this reaches.
                    pos = (int) v.getTag();
                    String orderId = mOrderModelList.get(pos).getOrderId();
                    String totalPrice = mOrderModelList.get(pos).getTotalPrice();
                    String payStatus = mOrderModelList.get(pos).getPayStatus();
                    // Passes flag false, which opens ShopDetailActivity or OrderDetailActivity
                    // depending on payStatus.
                    getOrderDetailData(orderId, totalPrice, payStatus, mOrderModelList.get(pos).getFreightFree(),
                            mOrderModelList.get(pos).getShippingTime(), mOrderModelList.get(pos).getShipping(),
                            mOrderModelList.get(pos).getRemark(), mOrderModelList.get(pos).getPayment(),
                            mOrderModelList.get(pos).getRealPrice(), mOrderModelList.get(pos).getOrderNo(), mOrderModelList.get(pos), false);
                    break;
                default:
                    break;
            }
        }

    /*
   * 余额支付
   * */

        private void updatatoBalance(String out_trade_no, String total_fee, final int pos, String balance) {
            // Pays from the account balance by posting the order number and price as given. A
            // "200" reply whose data is "success" removes the row, and a "500" reply shows a toast
            // asking for another payment method.
            dialog();
            String url = "http://www.shop.example/ShopService/order/toBalance.do";
            RequestParams params = new RequestParams();
            params.addBodyParameter("out_trade_no", out_trade_no);
            params.addBodyParameter("total_fee", total_fee);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dismiss();
                    Log.i("TAG", "result=" + responseInfo.result.toString());
                    try {
                        JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                        System.out.println(json.toString());
                        String response = json.getString("response");
                        if ("200".equals(response)) {
                            if ("success".equals(json.getString("data"))) {
                                // Removes by the position captured at click time; if the list
                                // changed since then, a different row may be removed.
                                mOrderModelList.remove(pos);
                                notifyDataSetChanged();
                            }
                        } else if ("500".equals(json.getString("response"))) {
                            ToastUtils.show(getApplicationContext(), "余额不足，请选择其他方式支付!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    dismiss();
                }
            });
        }

        //支付失败更新状态
        private void repay(String out_trade_no, final int pos, String type) {
            // Posts the order number and chosen payment type to the update endpoint. Only
            // updatatoPay calls this, when the Alipay result is 0, and a 200 reply removes the
            // row.
            dialog();
            String url = "http://www.shop.example/ShopService/order/update.do";
            RequestParams params = new RequestParams();
            params.addBodyParameter("orderNo", out_trade_no);
            params.addBodyParameter("payment", type);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dismiss();
                    try {
                        JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                        System.out.println(json.toString());
                        String response = json.getString("response");
                        if ("200".equals(response)) {
                            mOrderModelList.remove(pos);
                            notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    dismiss();
                }
            });
        }

        /*
        * 微信支付
        * */
        private void updatatowechat(final String out_trade_no, final String total_fee, final int pos, final String wechat) {
            // No loading dialog is shown on this path, and a failed request is ignored.
            String url = "http://www.shop.example/ShopService/order/toWeChat.do";
            // Turns the decimal price into whole cents with rounding. For example, "0.1" times 100
            // is 10.000000000000002, which rounds to 10. total_fee must be numeric, because
            // Double.valueOf throws on any other text.
            int totalFeeCents = (int) Math.round(Double.valueOf(total_fee) * 100);
            RequestParams params = new RequestParams();
            params.addBodyParameter("out_trade_no", out_trade_no);
            params.addBodyParameter("total_fee", String.valueOf(totalFeeCents));
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                        System.out.println(json.toString());
                        String response = json.getString("response");
                        if ("200".equals(response)) {
                            // The reply's data is passed on as the prepay id of the WeChat
                            // request.
                            String info = json.optString("data");
                            System.out.println("info：" + info);
                            weChatPay(info, total_fee, out_trade_no);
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

        /**
         * Builds a signed PayReq and hands it to the WeChat SDK. The order number and price are
         * saved to preferences first, so they are already stored before the request leaves the
         * app.
         */
        private void weChatPay(String info, String realPrice, String orderNo) {
            PayReq req = new PayReq();
            req.appId = "YOUR_WECHAT_APP_ID";
            req.partnerId = "YOUR_WECHAT_PARTNER_ID";
            req.prepayId = info;
            // A new nonce and a timestamp in seconds are made for each payment, and both go into
            // the signed fields.
            req.nonceStr = genNonceStr();
            req.timeStamp = String.valueOf(genTimeStamp());
            req.packageValue = "Sign=WXPay";
            // The fields are added in alphabetical order by name, and genAppSign joins them in
            // list order without sorting, so this order is exactly what gets signed.
            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            signParams.add(new BasicNameValuePair("appid", req.appId));
            signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
            signParams.add(new BasicNameValuePair("package", "Sign=WXPay"));
            signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
            signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
            signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
            req.sign = genAppSign(signParams);

            Log.i("TAG", "sign=" + req.sign);
            Log.i("TAG", "timeStamp=" + req.timeStamp);

            // The order number is saved under the key "data", with the price and an IfIsOrder flag
            // of "true".
            SharedPreferencesUtils.setSharedPreferences(getApplicationContext(), "data", orderNo);
            SharedPreferencesUtils.setSharedPreferences(getApplicationContext(), "realPrice", realPrice);
            SharedPreferencesUtils.setSharedPreferences(getApplicationContext(), "IfIsOrder", "true");


            msgApi.sendReq(req);

        }

        private void sendPayReq() {
        }

        /**
         * Asks the server for Alipay order data, then runs AlipayUtils on it. No loading dialog is
         * shown, and a failed request is ignored.
         */
        private void updatatoPay(final String out_trade_no, final String total_fee, final int pos, final String alipay) {
            String url = "http://www.shop.example/ShopService/order/toPay.do";
            RequestParams params = new RequestParams();
            params.addBodyParameter("out_trade_no", out_trade_no);
            params.addBodyParameter("total_fee", total_fee);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                        System.out.println(json.toString());
                        String response = json.getString("response");
                        if ("200".equals(response)) {
                            if ("success".equals(json.getString("data"))) {
                            }
                            // The whole data string goes to AlipayUtils together with the order
                            // number and price.
                            String info = json.optString("data");
                            System.out.println("info：" + info);
                            AlipayUtils alipayUtils = new AlipayUtils(OrdeManage.this, context, out_trade_no, total_fee, info);
                            // A result of 1 removes the row, 0 calls repay to record the chosen
                            // type, and any other value changes nothing.
                            int result = alipayUtils.pay();
                            if (result == 1) {
                                mOrderModelList.remove(pos);
                                notifyDataSetChanged();
                            } else if (result == 0) {
                                repay(out_trade_no, pos, alipay);
                            }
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

        /**
         * Shared by cancel ("13"), confirm receipt ("11") and refund ("15"). It posts the order
         * number with the new status, and a 200 reply removes the row at pos.
         */
        private void updateOrderData(final String orderNo, final String payStatus, final int pos) {
            dialog();
            String url = "http://www.shop.example/ShopService/order/update2.do";
            RequestParams params = new RequestParams();
            params.addBodyParameter("orderNo", orderNo);
            params.addBodyParameter("payStatus", payStatus);
            Log.i("TAG", "orderNo=" + orderNo);
            Log.i("TAG", "payStatus=" + payStatus);
            Log.i("TAG", "payStatus=" + payment);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dismiss();
                    try {
                        JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                        System.out.println(json.toString());
                        String response = json.getString("response");
                        if ("200".equals(response)) {
                            mOrderModelList.remove(pos);
                            notifyDataSetChanged();
                            // The same toast text is shown whichever status was sent.
                            ToastUtils.show(getApplicationContext(), "取消成功!");
                            // When deleteAlias is set, the JPush alias is also reset to LBLC_0
                            // after the update.
                            if (deleteAlias) {
                                JPushInterface.setAlias(getApplicationContext(), "LBLC_0", new TagAliasCallback() {
                                    @Override
                                    public void gotResult(int i, String s, Set<String> set) {
                                        System.out.println("JPushInterfaceJPushInterface--s" + s);
                                        System.out.println("JPushInterfaceJPushInterface--i" + i);
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Caches a row's child views so they are looked up once per inflated view rather than on every
     * bind.
     */
    static class ViewHolder {
        TextView tv_title;
        TextView tv_price;
        TextView tv_num;
        ImageView iv_image;
        TextView tv_pay;
        TextView tv_logistics;
        TextView tv_receive;
        TextView tv_appraise;
        TextView tv_refund;
        TextView tv_cancel;
        TextView tv_more;
        TextView tv_tkstate;

        private ViewHolder(View convertView) {
            tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
            tv_logistics = (TextView) convertView.findViewById(R.id.tv_logistics);
            tv_receive = (TextView) convertView.findViewById(R.id.tv_receive);
            tv_appraise = (TextView) convertView.findViewById(R.id.tv_appraise);
            tv_refund = (TextView) convertView.findViewById(R.id.tv_refund);
            tv_cancel = (TextView) convertView.findViewById(R.id.tv_cancel);
            tv_more = (TextView) convertView.findViewById(R.id.tv_more);
            tv_tkstate = (TextView) convertView.findViewById(R.id.tv_tkstate);
        }

        /**
         * Keeps the holder in the root view's tag. The adapter only sets tags on child views, so
         * the root tag is either empty or this holder.
         */
        public static ViewHolder getHolder(View convertView) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }


    /**
     * 微信支付
     * 随机数
     */
    private String genNonceStr() {
        // The nonce is the MD5 helper's digest of a random number from 0 to 9999, so there are at
        // most 10000 distinct nonces.
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    /**
     * Joins the pairs in the order given, as name=value&, then adds key= and the API key, and
     * takes the MD5 digest in upper case. For example, two pairs a=1 and b=2 give "a=1&b=2&key="
     * followed by the key.
     */
    private String genAppSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("YOUR_WECHAT_API_KEY");

        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        // Logs the finished signature at error level.
        Log.e("orion", appSign);
        return appSign;
    }

    private long genTimeStamp() {
        // Converts milliseconds to whole seconds by integer division, so 5500 ms gives 5.
        return System.currentTimeMillis() / 1000;
    }

    protected void dismiss() {
        // Only dismisses when the dialog is showing, so several replies each calling dismiss() do
        // no harm.
        if (dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }

    protected void dialog() {
        // Sets the title and makes the dialog ignore taps outside it before showing it, so the
        // user cannot close it by tapping elsewhere while a request runs.
        dialogLoading.setTitle("加载中...");
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.show();
    }

}
