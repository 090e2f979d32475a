/*
 * Shows the signed-in user's orders in a pull-to-refresh list with five status tabs, loads each
 * page from the shop server, and lets the user pay, cancel, confirm receipt, request a refund,
 * view logistics or open details from any row. A tab change picks one of three query endpoints and
 * records the choice in typeStatus, so pull-to-refresh and load-more re-issue the same query. The
 * start field carries the page number, and lsNews collects the pages loaded so far. The inner
 * adapter binds rows, shows action buttons for the checked tab, and turns button taps into status
 * updates or balance, Alipay or WeChat payments, removing the row when the server reports success.
 * One shared loading dialog is shown before most requests and closed in their callbacks.
 */
package com.garlaren.handkerchief.second;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
 * 订单管理
 */
public class OrderManageFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Root view inflated in onCreateView; inntView looks up every widget from it, so it must be
     * set before inntView runs.
     */
    private View view;
    private RadioGroup radio_group;
    private XListView order_listview;
    private Intent intent;
    private Button btn_01,btn_02,btn_03,btn_04,btn_05;
    /**
     * Copied from the tapped order's type by the row click handler; nothing in this class reads it
     * back.
     */
    private String type = "";
    private String lastTime = "";
    /**
     * Overwritten by getView with the payment of the last row bound, so it follows scrolling
     * rather than any one order.
     */
    private String payment = "alipay";
    /**
     * Replaced on each detail fetch with the item list parsed from the response, then handed to
     * the detail screens.
     */
    private List<CartModel> cartModelList = new ArrayList<>();
    private List<Map<String, Object>> list = new ArrayList<>();
    private int page = 0;
    /**
     * Holds the page most recently parsed by a fetch; on a first-page load the new adapter wraps
     * this same list object, so clearing it empties the visible list.
     */
    private List<OrderModel> orderModelList = new ArrayList<>();
    boolean loadmost = false;
    /**
     * Replaced on every first-page load; load-more only calls setData on it, so it must already
     * exist before a pages==1 response arrives.
     */
    private OrderInfoAdapter adapter;
    /**
     * Created on the main thread in inntView; refresh and load-more post their fetches through it
     * with a 2000 ms delay.
     */
    Handler mHandler;
    /**
     * Query code of the current tab: "1" routes refresh and load-more to the bought-orders query,
     * "2" to the after-sale query, and any other value is sent to the general query as payStatus.
     */
    String typeStatus = "0";//请求类型
    public boolean flagR = false;
    /**
     * Page number sent as the "pages" parameter; a fetch with pages==0 resets it to 0, and
     * onLoadMore increments it before fetching, so successive loads send 0, 1, 2 and so on.
     */
    private int start = 0;
    private boolean isRefreshing;
    /**
     * Read from shared preferences on the first load and set to false on every tab change; when
     * true, a non-200 reply does not clear the shown list.
     */
    private boolean flag = false;
    /**
     * Accumulates every page since the last reset: cleared when pages==0, appended on each
     * successful reply, and given to the adapter by load-more, so after pages of 10 and 10 the
     * list shows 20 rows.
     */
    List<OrderModel> lsNews = new ArrayList<OrderModel>();
    /**
     * Only written by refresh(String); nothing in this class reads it.
     */
    private String paysta = "0";
    /**
     * Starts at btn_01 to match the status-"0" query that initData issues, so re-checking the
     * selected tab sends no duplicate request.
     */
    private int lastCheckId = R.id.btn_01;
    /**
     * Filled in initData after the first query has been queued; only the bought-orders query uses
     * this field, and the other queries read the user id themselves.
     */
    String userId;
    /**
     * One dialog instance shared by all requests; dialog() shows it and dismiss() hides it only if
     * it is still showing.
     */
    private HKDialogLoading dialogLoading;
    /**
     * Builds the view and its widgets first, then fires the first query, then attaches the tab
     * listener. initData needs the widgets because its response callback sets the list adapter.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.activity_order_manager, null);
        inntView();
        initData();
        initListener();
        return view;
    }

    //初始化控件数据
    private void inntView() {
        // Built before any request can start, because getDataFromNet calls dialog() right away.
        dialogLoading = new HKDialogLoading(getActivity(), R.style.HKDialog);
        radio_group = (RadioGroup) view.findViewById(R.id.radio_group);
        //listview
        order_listview = (XListView) view.findViewById(R.id.list_view);
        // Enables the load-more footer; together with setXListViewListener this routes pull
        // gestures to onRefresh and onLoadMore.
        order_listview.setPullLoadEnable(true);
        order_listview.setXListViewListener(this);

        btn_01 = (Button) view.findViewById(R.id.btn_01);
        btn_02 = (Button) view.findViewById(R.id.btn_02);
        btn_03 = (Button) view.findViewById(R.id.btn_03);
        btn_04 = (Button) view.findViewById(R.id.btn_04);
        btn_05 = (Button) view.findViewById(R.id.btn_05);
        mHandler = new Handler();
        // A row tap fetches that order's item list, and the response decides which detail screen
        // opens; the same path is reached from a row's tv_more button.
        order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderModel orderModel = (OrderModel) order_listview.getItemAtPosition(position);
                String orderId=orderModel.getOrderId();
                String totalPrice=orderModel.getTotalPrice();
                String payStatus=orderModel.getPayStatus();
                type = orderModel.type;
                lastTime = orderModel.lastTime;
                // Passing false lets the fetch callback navigate; the appraise button passes true
                // instead.
                getOrderDetailData(orderId,totalPrice,payStatus,orderModel.getFreightFree(),orderModel.getShippingTime(),orderModel.getShipping(),
                        orderModel.getRemark(),orderModel.getPayment(),orderModel.getRealPrice(),orderModel.getOrderNo(),orderModel,false);
            }
        });
    }

    /**
     * Posts the order id to the item query. On a 200 reply, the JSON "data" array is parsed into
     * cart items. Navigation happens only when the list is non-empty and flag is false. The flag
     * parameter here shadows the field of the same name. The price, freight, shipping, remark,
     * payment and order-number arguments are not sent in this request.
     */
    private void getOrderDetailData(String orderId, final String totalmoney, final String payStatus, final String freightFree, final String shippingTime, final String shipping, final String remark, String payment, final String realPrice, final String orderNo, final OrderModel orderModel,boolean flag) {
        dialog();
        final String url = "http://www.shop.example/ShopService/order/queryItem.do";

        // Reset before the request so an earlier order's items are never passed on if this reply
        // fails or is not 200.
        cartModelList = new ArrayList<>();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderId",orderId);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    if ("200".equals(json.getString("response"))) {
                        Gson gson=new Gson();
                        // A missing "data" key gives an empty string, and Gson returns null for
                        // that; the null check below then skips navigation.
                        cartModelList=gson.fromJson(json.optString("data"),new TypeToken<List<CartModel>>(){}.getType());
                        if (cartModelList!=null&&!cartModelList.isEmpty()&&!flag){
                            // Saves the first item's villageMobile to shared preferences before
                            // either screen opens, so the value is stored by the time the next
                            // screen starts.
                            SharedPreferencesUtils.setSharedPreferences(getActivity(), "villageMobile", cartModelList.get(0).villageMobile);
                            // Status "0" opens the shop detail screen with the order, only the
                            // first cart item, and noPay=true; any other status opens the order
                            // detail screen with the whole item list and the status.
                            if (payStatus.equals("0")){
                                intent = new Intent(getActivity(), ShopDetailActivity.class);
                                intent.putExtra("orderModel", orderModel);
                                intent.putExtra("cartModelList",(Serializable)cartModelList.get(0));
                                intent.putExtra("noPay",true);
                                startActivity(intent);
                            }else {
                                // The bundle carries the full item list as one Serializable, so
                                // the list implementation must itself be serializable, which
                                // Gson's ArrayList result is.
                                intent = new Intent(getActivity(), OrderDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("cartModelList", (Serializable) cartModelList);
                                bundle.putSerializable("orderModel", orderModel);
                                bundle.putString("payStatus",payStatus);
                                Log.i("TAG", "paystates=" + payStatus);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only the dialog is closed on a network failure; the user stays on the list with
                // no message.
                dismiss();
            }
        });
    }

    /**
     * Fires the status-"0" query first. userId is filled only when a local user record exists, and
     * otherwise stays null.
     */
    public void initData() {
        getOrderData();
        if (DbManager.getWUserDao(getActivity()).getUser() != null) {
            userId = DbManager.getWUserDao(getActivity()).getUser().getUserId();
        }
    }

    /**
     * Lets the host set the flag that stops a non-200 reply from clearing the list; the next tab
     * change or getOrderData overwrites it.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Queues the first page for status "0", then loads flag from preferences. The flag is read
     * after the request starts, but the reply arrives asynchronously and sees the loaded value.
     */
    private void getOrderData() {
            getDataFromNet("0", 0);
            flag=SharedPreferencesUtils.getbooleanSharedPreferences(getActivity(), "flag");
    }

    /**
     * Queries the bought-orders endpoint with the userId field and the current page. Unlike
     * getDataFromNet, it shows no loading dialog and has no local-user check. The typeStatus
     * argument is not sent.
     */
    private void getReceverSendwDataFromNet(String typeStatus, final int pages) {
        Log.i("TAG","goo====");
        final String url = "http://www.shop.example/ShopService/order/queryBuy.do";
        RequestParams params = new RequestParams();
        Log.i("TAG", "userId====" + userId);
        // pages==0 means a fresh list: the page counter returns to 0 and the accumulator is
        // emptied before the request carries "pages"=0. Otherwise the current start value is sent
        // unchanged.
        if (pages == 0) {
            start = 0;
            lsNews.clear();
            params.addBodyParameter("userId", userId);
            params.addBodyParameter("pages", "" + start);
        } else {
            params.addBodyParameter("userId", userId);
            params.addBodyParameter("pages", "" + start);

        }


        // The reply logic is the same in the three list queries: a 200 reply with pages==1 shows
        // the whole accumulator, and any other pages value installs a new adapter over just this
        // page.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    if ("200".equals(json.getString("response"))) {
                        Log.i("TAG", "goo=111===" + responseInfo.result.toString());
                        Gson gson = new Gson();
                        // An absent "data" key falls back to "[]", so an empty page parses to an
                        // empty list rather than null.
                        orderModelList = gson.fromJson(json.optString("data", "[]"), new TypeToken<List<OrderModel>>() {
                        }.getType());
                        // Appended before the branch so that a later load-more can show the first
                        // page plus the pages after it.
                        lsNews.addAll(orderModelList);
                        // pages==1 is only passed by onLoadMore; it swaps the adapter's list to
                        // lsNews instead of replacing the adapter.
                        if (pages == 1) {
                            adapter.setData(lsNews);
                        } else {
                            if (orderModelList != null) {
                                adapter = new OrderInfoAdapter(getActivity(), orderModelList);
                                order_listview.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        Log.i("TAG", "goo=122===");
                        // A non-200 reply to a fresh load clears the page list behind the current
                        // adapter, so the previous tab's rows disappear. If load-more has already
                        // moved the adapter onto lsNews, that list is not touched.
                        if (pages != 1) {
                            // 设置是否最后一页
                            if (!flag && adapter != null) {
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
                Log.i("TAG", "s=" + s);
            }
        });
    }

    /**
     * Queries the after-sale endpoint. It takes the user id from the local user record at call
     * time rather than from the field, and then follows the same paging and reply rules as the
     * bought-orders query.
     */
    private void getserverDataFromNet(String typeStatus, final int pages) {
        final String url = "http://www.shop.example/ShopService/order/queryDrawBack.do";
        RequestParams params = new RequestParams();
        // The user record is dereferenced without a null check, so this path expects a signed-in
        // user.
        String userId = DbManager.getWUserDao(getActivity()).getUser().getUserId();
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
                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    if ("200".equals(json.getString("response"))) {
                        Gson gson = new Gson();
                        orderModelList = gson.fromJson(json.optString("data", "[]"), new TypeToken<List<OrderModel>>() {
                        }.getType());
                        lsNews.addAll(orderModelList);
                        if (pages == 1) {
                            adapter.setData(lsNews);
                        } else {
                            if (orderModelList != null) {
                                adapter = new OrderInfoAdapter(getActivity(), orderModelList);
                                order_listview.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        if (pages != 1) {
                            // 设置是否最后一页
                            if (!flag && adapter != null) {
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

            }
        });
    }


    /**
     * General order query, filtered by the payStatus sent with the request: "0", "11" or "14" from
     * the tabs, or typeStatus on refresh and load-more. The loading dialog opens before the
     * local-user check. The request itself is sent only when a user record exists, and the user id
     * is then read from shared preferences.
     */
    private void getDataFromNet(final String payStatus, final int pages) {
        dialog();
        final String url = "http://www.shop.example/ShopService/order/query.do";
        RequestParams params = new RequestParams();
        String userId;
        if (DbManager.getWUserDao(getActivity()).getUser() != null) {
            // The user id comes from the "userId" preference, while the DAO record only decides
            // whether to send the request at all.
            userId = SharedPreferencesUtils.getSharedPreferences(getActivity(),"userId");
            // As in the other queries, pages==0 resets start and the accumulator; both branches
            // then send userId, payStatus and start.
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
                        if ("200".equals(json.getString("response"))) {

                            Gson gson = new Gson();
                            // Missing "data" parses from "[]" to an empty list, so a tab with no
                            // orders shows an empty list rather than keeping old rows.
                            orderModelList = gson.fromJson(json.optString("data", "[]"), new TypeToken<List<OrderModel>>() {
                            }.getType());
                            lsNews.addAll(orderModelList);
                            // Load-more path: the adapter is switched to the accumulated pages;
                            // this requires an adapter already set by an earlier fresh load.
                            if (pages == 1) {
                                adapter.setData(lsNews);
                            } else {
                                if (orderModelList != null) {
                                    // setOrNotifyAdapter attaches one adapter, and the next three
                                    // lines attach another over the same list; the list view ends
                                    // up holding the second one.
                                    setOrNotifyAdapter(orderModelList);
                                    adapter = new OrderInfoAdapter(getActivity(), orderModelList);
                                    order_listview.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Same rule as the other queries: a failed fresh load clears the
                            // current page list unless flag is set.
                            if (pages != 1) {
                                // 设置是否最后一页
                                if (!flag && adapter != null) {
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
    }

    /**
     * Builds a new adapter over the given list, attaches it and notifies it; the fragment's
     * adapter field then points at it.
     */
    private void setOrNotifyAdapter(List<OrderModel> orderModelList) {
        adapter = new OrderInfoAdapter(getActivity(), orderModelList);
        order_listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Receives clicks only from tv_cancel through changeItem; getView replaces that listener with
     * the adapter's, so taps end up in the adapter's onClick.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Maps each tab to its query: btn_01 status "0", btn_02 bought orders, btn_03 status "14",
     * btn_04 status "11", btn_05 after-sale. Each choice resets flag and loads page 0.
     */
    public void initListener() {
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The radio group can report the already-selected id again; returning early avoids
                // refetching and resetting the list for the same tab.
                if (lastCheckId == checkedId) {
                    return;
                }
                lastCheckId = checkedId;
                // typeStatus is set in every case so that onRefresh and onLoadMore later pick the
                // same endpoint and status.
                switch (checkedId) {
                    case R.id.btn_01:

                        flag = false;
                        typeStatus = "0";
                        getDataFromNet("0", 0);

                        break;
                    // Tab 2 records "1", which refresh and load-more recognise as the
                    // bought-orders endpoint rather than a payStatus.
                    case R.id.btn_02:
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
                    // Tab 5 records "2", which refresh and load-more route to the after-sale
                    // endpoint.
                    case R.id.btn_05:
                        typeStatus = "2";
                        flag = false;
                        getserverDataFromNet(typeStatus, 0);
                        break;
                }
            }
        });
    }

    /**
     * Only stores the value; no query is started.
     */
    public void refresh(String paysta) {
        this.paysta = paysta;
    }

    /**
     * Stops both pull animations and sets the header's refresh-time text. It is called right after
     * a request is queued, so the spinner stops before the reply arrives.
     */
    private void onLoad() {
        order_listview.stopRefresh();
        order_listview.stopLoadMore();
        order_listview.setRefreshTime("刚刚");

    }

    /**
     * After 2000 ms, reloads the first page of whichever query typeStatus names, then stops the
     * pull animations.
     */
    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fetch is called with pages==0, which sets start back to 0 before building
                // the request, so the request sends page 0.
                start = 1;
                if (typeStatus.equals("1")) {
                    getReceverSendwDataFromNet(typeStatus, 0);
                } else if (typeStatus.equals("2")) {
                    getserverDataFromNet(typeStatus, 0);
                } else {
                    Log.i("TAG", "tyo=" + typeStatus);
                    getDataFromNet(typeStatus, 0);
                }
                onLoad();
            }
        }, 2000);
    }

    /**
     * After 2000 ms, advances the page and fetches it with pages==1, so the reply is appended to
     * lsNews and the adapter shows the accumulated list.
     */
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Incremented before the fetch, because the fetch sends start as it is for pages
                // other than 0; from page 0 the next request sends 1.
                start++;
                if (typeStatus.equals("1")) {
                    getReceverSendwDataFromNet(typeStatus, 1);
                } else if (typeStatus.equals("2")) {//售后
                    getserverDataFromNet(typeStatus, 1);
                } else {
                    getDataFromNet(typeStatus, 1);
                }
                onLoad();
            }
        }, 2000);
    }

    /**
     * Shows the action buttons for the checked tab on a row. Each tab makes one button visible:
     * btn_01 cancel and pay, btn_02 receive, btn_04 refund, btn_05 refund state, and btn_03 hides
     * them all. An unknown id leaves the row's visibility unchanged.
     */
    private void changeItem(ViewHolder holder, int checkedId) {
        switch (checkedId) {
            case R.id.btn_01:
                holder.tv_cancel.setVisibility(View.VISIBLE);
                // This fragment listener is replaced in getView by the adapter's, which handles
                // cancel.
                holder.tv_cancel.setOnClickListener(this);
                holder.tv_pay.setVisibility(View.VISIBLE);//去付款
                holder.tv_logistics.setVisibility(View.GONE);//查看物流
                holder.tv_receive.setVisibility(View.GONE);//确认收货
                holder.tv_appraise.setVisibility(View.GONE);//评价后
                holder.tv_refund.setVisibility(View.GONE);//退款中
                holder.tv_tkstate.setVisibility(View.GONE);//退货状态
                break;
            // This case does not set tv_logistics, so a recycled row keeps whatever visibility its
            // layout or an earlier bind gave that button.
            case R.id.btn_02:
                holder.tv_cancel.setVisibility(View.GONE);
                holder.tv_pay.setVisibility(View.GONE);
                holder.tv_receive.setVisibility(View.VISIBLE);
                holder.tv_appraise.setVisibility(View.GONE);
                holder.tv_refund.setVisibility(View.GONE);
                holder.tv_tkstate.setVisibility(View.GONE);
                break;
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


    /**
     * Caches a row's child views so each recycled row is looked up once rather than on every bind.
     */
    static class ViewHolder {

        TextView tv_title, tv_price, tv_num,
                tv_pay, tv_logistics, tv_receive,
                tv_appraise, tv_refund,
                tv_cancel, tv_more, tv_tkstate;

        ImageView iv_image;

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
         * The holder lives in the row's tag: the first call builds it and stores it there, and
         * later calls for the same row view reuse it.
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
     * Binds OrderModel rows and handles their action buttons. Payment and status updates report
     * success by removing the row at the tapped position, so the list reflects the server after
     * each action.
     */
    class OrderInfoAdapter extends BaseAdapter implements View.OnClickListener {

        List<OrderModel> mOrderModelList;
        BitmapUtils bitmapUtils;
        private Context context;
        /**
         * Shared by all button handlers: each tap overwrites the row model and position held here,
         * and the dialog callbacks read them when they fire, not when the dialog opened.
         */
        OrderModel orderModel;
        PayReq req;
        int pos = 0;
        Object[] objects;
        private Object[] obj;
        /**
         * Created once per adapter with the fragment's activity and no app id argument; weChatPay
         * sends its payment requests through it.
         */
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(), null);
        public boolean deleteAlias = false;

        public OrderInfoAdapter(Context context, List<OrderModel> orderModelList) {
            this.context = context;
            mOrderModelList = orderModelList;
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.sg2);
        }


        /**
         * Points the adapter at another list without copying it, so later changes to that list
         * show after the next notify.
         */
        public void setData(List<OrderModel> lsNews) {

            mOrderModelList = lsNews;
            notifyDataSetChanged();
        }

        public int getCount() {
            return mOrderModelList.size();
        }

        public OrderModel getItem(int position) {
            return mOrderModelList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reads the checked tab at bind time, so rows reflect the current tab even when the
         * adapter was built for another.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.list_item_order_manager, null);
            }
            ViewHolder holder = ViewHolder.getHolder(convertView);
            int checkedId = radio_group.getCheckedRadioButtonId();
            changeItem(holder, checkedId);
            OrderModel orderModel = getItem(position);
            // Loads the image only when a path is present; a recycled row whose order has no
            // picture keeps the image it had before.
            if (!TextUtils.isEmpty(orderModel.getPicture())) {
                bitmapUtils.display(holder.iv_image,
                        "http://www.shop.example/" + orderModel.getPicture());
            }
            holder.tv_price.setText("￥" + MyTextUtils.twoNumber(orderModel.getTotalPrice()));
            holder.tv_title.setText("订单号:" + orderModel.getOrderNo());
            // Writes the fragment-wide payment field; the pay flow reads the payment from the
            // order model instead.
            payment=orderModel.getPayment();
            holder.tv_cancel.setOnClickListener(this);
            // One array holding position and model is shared by the cancel, pay, logistics,
            // receive, appraise and refund buttons of this row; the more button carries only the
            // position.
            objects=new Object[2];
            objects[0]=position;
            objects[1]=orderModel;
            holder.tv_cancel.setTag(objects);
            holder.tv_pay.setOnClickListener(this);
            holder.tv_pay.setTag(objects);
            holder.tv_more.setOnClickListener(this);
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
            // Sets refund-state text only for statuses 15, 17 and 19; for any other status the
            // text view keeps its layout text or text from an earlier bind.
            switch (mOrderModelList.get(position).getPayStatus()){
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

        /**
         * Every button case first takes the position and model from the tag set in getView into
         * the adapter fields. Most then ask for confirmation, and the confirm callback starts the
         * matching request.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_pay:
                    obj = (Object[]) v.getTag();
                    pos =(int)obj[0];
                    orderModel = (OrderModel) obj[1];
                    /**设置支付时限*/
                    if (orderModel.endTime!=null){
                        // An endTime in "yyyy-MM-dd HH:mm:ss" is compared with the device clock.
                        // If the time has already passed, payment stops with a toast. If endTime
                        // cannot be parsed, payment goes ahead.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            long now=System.currentTimeMillis();
                            long t=sdf.parse(orderModel.endTime).getTime();
                            if (now>t){
                                ToastUtils.show(getActivity(),"您已经错过拼团支付时间！");
                                // Sets the JPush alias to the prefix joined with 0; the callback
                                // only prints the result code and alias.
                                JPushInterface.setAlias(getActivity(), "LBLC_"+0, new TagAliasCallback() {
                                    @Override
                                    public void gotResult(int i, String s, Set<String> set) {
                                        System.out.println("JPushInterfaceJPushInterface--s" + s);
                                        System.out.println("JPushInterfaceJPushInterface--i" + i);
                                    }
                                });
                                // Leaves the whole switch, so the payment-method dialog is never
                                // shown for an expired order.
                                break;
                            }
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }
                    }
                    // The order's stored payment is passed to the dialog, and the method the user
                    // confirms selects the request: alipay, wechat or balance. Any other value
                    // does nothing.
                    DialogUtils.showPay(getActivity(),orderModel.getPayment(), new DialogUtils.onDialogClickListeners() {
                        @Override
                        public void onCommit(View v, String info) {
                            // All three methods send the order number and realPrice, not
                            // totalPrice, and pass the row position so that a success can remove
                            // that row.
                            switch (info){
                                case "alipay":
                                    updatatoPay(orderModel.getOrderNo(), orderModel.getRealPrice(), pos, "alipay");
                                    break;
                                case "wechat":
                                    updatatowechat(orderModel.getOrderNo(), orderModel.getRealPrice(), pos, "wechat");
                                    break;
                                case "balance":

                                    updatatoBalance(orderModel.getOrderNo(), orderModel.getRealPrice(), pos, "balance");
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onCancel(View v) {

                        }
                    });

                break;
                case R.id.tv_cancel:
                    obj = (Object[]) v.getTag();
                    pos =(int)obj[0];
                    orderModel = (OrderModel) obj[1];
                    DialogUtils.show(getActivity(), "温馨提示",
                            "是否取消该订单", "0",
                            new DialogUtils.onDialogClickListener() {
                                @Override
                                public void onCommit(View v, String info) {
                                    // Posts status 13 for the order; a 200 reply removes the row
                                    // from this list.
                                    updateOrderData(orderModel.getOrderNo(), "13", pos);
                                }

                                @Override
                                public void onCancel(View v, String info) {
                                }
                            });
                    break;
                case R.id.tv_logistics:
                    obj = (Object[]) v.getTag();
                    pos =(int)obj[0];
                    orderModel = (OrderModel) obj[1];
                    DialogUtils.show(getActivity(), "温馨提示",
                            "是否查看物流", "0",
                            new DialogUtils.onDialogClickListener() {
                                @Override
                                public void onCommit(View v, String info) {
                                    // Opens WuLiu with the order's chain value under the "postid"
                                    // extra; no request is made here.
                                    startActivity(new Intent(getActivity(), WuLiu.class).putExtra("postid", orderModel.chain));
                                }

                                @Override
                                public void onCancel(View v, String info) {

                                }
                            });
                    break;
                case R.id.tv_receive:
                    obj = (Object[]) v.getTag();
                    pos =(int)obj[0];
                    orderModel = (OrderModel) obj[1];
                    DialogUtils.show(getActivity(), "温馨提示",
                            "是否确认收货", "0",
                            new DialogUtils.onDialogClickListener() {
                                @Override
                                public void onCommit(View v, String info) {
                                    // Confirming receipt posts status 11; on a 200 reply the row
                                    // leaves this tab's list.
                                    updateOrderData(orderModel.getOrderNo(), "11", pos);
                                }

                                @Override
                                public void onCancel(View v, String info) {

                                }
                            });
                    break;
                case R.id.tv_appraise:
                    obj = (Object[]) v.getTag();
                    pos =(int)obj[0];
                    orderModel = (OrderModel) obj[1];
                    DialogUtils.show(getActivity(), "温馨提示",
                            "是否评价该订单", "0",
                            new DialogUtils.onDialogClickListener() {
                                @Override
                                public void onCommit(View v, String str) {
                                    // Passing true runs the item query and closes the dialog but
                                    // opens no screen, since the callback navigates only when flag
                                    // is false.
                                    getOrderDetailData(orderModel.getOrderId(),orderModel.getTotalPrice(),orderModel.getPayStatus(),orderModel.getFreightFree(),orderModel.getShippingTime(),orderModel.getShipping(),
                                            orderModel.getRemark(),orderModel.getPayment(),orderModel.getRealPrice(),orderModel.getOrderNo(),orderModel,true);

                                }

                                @Override
                                public void onCancel(View v, String str) {

                                }
                            });
                    break;
                case R.id.tv_refund:
                    obj = (Object[]) v.getTag();
                    pos =(int)obj[0];
                    orderModel = (OrderModel) obj[1];
                    DialogUtils.show(getActivity(), "温馨提示",
                            "是否退款该订单", "0",
                            new DialogUtils.onDialogClickListener() {
                                @Override
                                public void onCommit(View v, String str) {
                                    // Posts status 15; on a 200 reply the row is removed.
                                    updateOrderData(orderModel.getOrderNo(), "15", pos);
                                }

                                @Override
                                public void onCancel(View v, String str) {

                                }
                            });
                    break;
                case R.id.tv_more:
                    // tv_more's tag is the bare position, not the array, so it is cast straight to
                    // int.
                    pos = (int) v.getTag();
                    String orderId= mOrderModelList.get(pos).getOrderId();
                    String totalPrice=mOrderModelList.get(pos).getTotalPrice();
                    String payStatus=mOrderModelList.get(pos).getPayStatus();
                        getOrderDetailData(orderId,totalPrice,payStatus,mOrderModelList.get(pos).getFreightFree(),mOrderModelList.get(pos).getShippingTime(),mOrderModelList.get(pos).getShipping(),
                                mOrderModelList.get(pos).getRemark(),mOrderModelList.get(pos).getPayment(),mOrderModelList.get(pos).getRealPrice(),mOrderModelList.get(pos).getOrderNo(),mOrderModelList.get(pos),false);
                    break;
                default:
                    break;
            }
        }

        /**
         * 调用余额支付方法
         */
        private void updatatoBalance(final String orderNo, String totalPrice, final int pos, String balance) {
            // Posts the order number and amount to the balance endpoint. The row is removed only
            // when the reply is 200 and "data" is exactly "success". A 500 reply shows the
            // insufficient-balance toast, and any other reply is silent.
            dialog();
            String url = "http://www.shop.example/ShopService/order/toBalance.do";
            RequestParams params = new RequestParams();
            params.addBodyParameter("out_trade_no", orderNo);
            params.addBodyParameter("total_fee", totalPrice);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dismiss();
                    Log.i("TAG", "result=" + responseInfo.result.toString());
                    try {
                       JSONObject  json = new JSONObject(new String(responseInfo.result.toString()));
                        System.out.println(json.toString());
                        if ("200".equals(json.getString("response"))) {
                            if ("success".equals(json.getString("data"))) {
                                mOrderModelList.remove(pos);
                                notifyDataSetChanged();
                            }
                        } else {
                            if ("500".equals(json.getString("response"))) {
                                        ToastUtils.show(getActivity(), "余额不足，请选择其他方式支付!");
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
         * Posts the order number and payment method to the update endpoint and removes the row on
         * a 200 reply. updatatoPay calls it when the Alipay call returns 0.
         */
        private void repay(String orderNo, final int pos, String type) {
            dialog();
            String url = "http://www.shop.example/ShopService/order/update.do";
            RequestParams params = new RequestParams();
            params.addBodyParameter("orderNo", orderNo);
            params.addBodyParameter("payment", type);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dismiss();
                    try {
                        JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                        System.out.println(json.toString());
                        if ("200".equals(json.getString("response"))) {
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


        /**
         * Converts the price to integer hundredths, asks the server for a prepay id, then hands it
         * to weChatPay with the original price string. No loading dialog is shown, and failures
         * are silent.
         */
        private void updatatowechat(String out_trade_no, String total_fee, int pos, String wechat) {
            final String url = "http://www.shop.example/ShopService/order/toWeChat.do";
            // Rounding instead of truncating keeps float error from losing a unit: "0.29" gives
            // 28.999999999999996, which rounds to 29; "12.5" gives 1250. A null or non-numeric
            // price throws before any request is sent.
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
                        if ("200".equals(json.getString("response"))) {
                            String info = json.optString("data");
                            System.out.println("info：" + info);
                            Log.i("TAG", "info=" + info);
                            // The reply's "data" string is used directly as the prepay id.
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
         * Builds a payment request from the prepay id, a fresh nonce and the current time in
         * seconds, signs it, saves the order details to preferences and sends it through msgApi.
         */
        private void weChatPay(String info, String realPrice, String orderNo) {

            PayReq req = new PayReq();
            Log.i("TAG", "prepayId=" + info);

            req.appId = "YOUR_WECHAT_APP_ID";
            req.partnerId = "YOUR_WECHAT_PARTNER_ID";
            req.prepayId = info;
            // Nonce and timestamp are generated once and stored on the request, so the signed
            // values and the sent values are the same.
            req.nonceStr = genNonceStr();
            req.timeStamp = String.valueOf(genTimeStamp());
            req.packageValue = "Sign=WXPay";
            // The pairs go in ascending key order (appid, noncestr, package, partnerid, prepayid,
            // timestamp), because genAppSign joins them in list order and does not sort.
            List<NameValuePair> signParams = new LinkedList<>();
            signParams.add(new BasicNameValuePair("appid", req.appId));
            signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
            signParams.add(new BasicNameValuePair("package", "Sign=WXPay"));
            signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
            signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
            signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

            // Must run after every field above is set, because the signature covers their final
            // values.
            req.sign = genAppSign(signParams);

            Log.i("TAG", "sign=" + req.sign);
            Log.i("TAG", "timeStamp=" + req.timeStamp);
            // The order number is stored under "data" along with realPrice and an IfIsOrder flag,
            // all saved before the request is handed off.
            SharedPreferencesUtils.setSharedPreferences(getActivity(), "data", orderNo);
            SharedPreferencesUtils.setSharedPreferences(getActivity(), "realPrice", realPrice);
            SharedPreferencesUtils.setSharedPreferences(getActivity(), "IfIsOrder", "true");
            msgApi.sendReq(req);
        }


        private void sendPayReq() {

        }

        /**
         * Asks the pay endpoint for an Alipay order string and passes it, with the order number
         * and amount, to AlipayUtils. A result of 1 removes the row, 0 records the method through
         * repay, and any other value changes nothing.
         */
        private void updatatoPay(final String out_trade_no, String total_fee, final int pos, final String alipay) {
            final String url = "http://www.shop.example/ShopService/order/toPay.do";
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
                        if ("200".equals(json.getString("response"))) {
                            if ("success".equals(json.getString("data"))) {

                            }
                            // Whatever "data" holds becomes the order info given to AlipayUtils.
                            String info = json.optString("data");
                            System.out.println("info：" + info);
                            AlipayUtils alipayUtils = new AlipayUtils(
                                    getActivity(),context , out_trade_no, total_fee, info);
                            // pay() is called inside the HTTP success callback, and its return
                            // value is used right away to choose between removing the row and
                            // calling repay.
                            int result = alipayUtils.pay();
                            if (result == 1) {
                                mOrderModelList.remove(pos);
                                notifyDataSetChanged();
                            } else if (result == 0) {
                                // Passes the same position, so repay removes the same row if its
                                // update succeeds.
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
         * Shared by cancel (13), receive (11) and refund (15): posts the new payStatus for the
         * order and removes the row at pos on a 200 reply. The list is not refetched.
         */
        private void updateOrderData(String orderNo, String payStatus, final int pos) {
            dialog();
            String url = "http://www.shop.example/ShopService/order/update2.do";
            RequestParams params = new RequestParams();
            params.addBodyParameter("orderNo", orderNo);
            params.addBodyParameter("payStatus", payStatus);
            Log.i("TAG", "orderNo=" + orderNo);
            Log.i("TAG", "payStatus=" + payStatus);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dismiss();

                    try {
                        JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                        System.out.println(json.toString());
                        // Removal by index assumes the list has not changed since the tap; a
                        // refresh in between would shift which row pos points at.
                        if ("200".equals(json.getString("response"))) {
                            mOrderModelList.remove(pos);
                            notifyDataSetChanged();
                            Log.i("TAG", "999999999999");
                        } else {
                            Log.i("TAG", "777777777777777777777");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    dismiss();
                    Log.i("TAG", "44444444444");
                }
            });
        }

    }

    /**
     * Picks a random integer from 0 to 9999, turns it into its decimal string, and returns that
     * string's MD5 digest; for example, 42 becomes the digest of "42".
     */
    private String genNonceStr() {
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    /**
     * Joins the pairs as name=value&, in list order, then appends key= and the API key. The MD5
     * digest of the whole string, upper-cased, is returned; for example
     * appid=A&noncestr=N&…&timestamp=T&key=K.
     */
    private String genAppSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        // No escaping or sorting is done, so the caller's list order and raw values are exactly
        // what gets signed.
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("YOUR_WECHAT_API_KEY");

        // The digest is upper-cased after MD5.getMessageDigest returns it; the code keeps the API
        // key out of the log and logs only the resulting signature.
        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("orion", appSign);
        return appSign;
    }

    /**
     * Whole seconds since the epoch: integer division drops the milliseconds, so 1 700 000 000 999
     * ms gives 1 700 000 000.
     */
    private long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 对话框关闭
     */
    protected void dismiss() {
        // The check keeps an extra dismiss harmless when two callbacks finish or when a request
        // never showed the dialog.
        if (dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }

    /**
     * 对话框显示
     */
    protected void dialog() {

        // Touches outside the dialog do not close it, so it stays up until a request callback
        // calls dismiss.
        dialogLoading.setTitle("加载中...");
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.show();
    }

}
