/*
 * Exercises the cart tab, the order tab with its status filters, a second order-list screen, order
 * detail and logistics, all against the backend store. Tests seed rows with row() and order() and
 * open a tab of the signed-in main screen through tab(). They act on list rows with clickInRow and
 * read results back from store rows and from the user map. Amounts follow a balance of 320.50: a
 * balance payment of 316.90 leaves 3.60, and one of 100.00 leaves 220.50.
 */
package com.garlaren.handkerchief;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.garlaren.handkerchief.second.OrdeManage;
import com.garlaren.handkerchief.second.OrderManageFragment;
import com.garlaren.handkerchief.ui.activity.add.ToatalActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/** The cart tab, the order tab and its twin, order detail and logistics. */
public class CartOrderTest extends ScreenTest {
    /**
     * The map returned by signIn. Later asserts read balance changes from it, so it tracks the
     * user's stored row.
     */
    private Map<String, Object> user;

    private Activity tab(int page) throws Exception {
        user = signIn("13900000001", "abc123");
        // The page extra picks the tab: 2 is the cart, 3 is the orders.
        return launch(new Intent(RuntimeEnvironment.getApplication(), ToatalActivity.class).putExtra("page", page));
    }

    /**
     * Arguments alternate key and value; an odd count throws at kv[i + 1].
     */
    private static Map<String, Object> row(String... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private Map<String, Object> order(String no, String status, String realPrice) {
        // Each order gets two items: product 201 at 89.00 times 2 and product 203 at 36.00 times
        // 1. That is 3 pieces worth 214.00; realPrice is passed separately and need not match.
        backend.store().insert("orderItems", row("orderId", no, "productId", "201", "productName", "五常有机大米", "logo", "upload/product/201.png",
                "price", "89.00", "nums", "2", "brand", "", "format", "袋", "type", "product", "villageMobile", "13900000001"));
        backend.store().insert("orderItems", row("orderId", no, "productId", "203", "productName", "土鸡蛋", "logo", "upload/product/203.png",
                "price", "36.00", "nums", "1", "brand", "", "format", "盒", "type", "product", "villageMobile", "13900000001"));
        // orderNo is NO plus no, and the tracking chain is YT plus no. The inserted map is
        // returned so callers can add fields such as sendTime.
        return backend.store().insert("orders", row("orderId", no, "orderNo", "NO" + no, "userId", "1", "payStatus", status, "type", "product",
                "totalPrice", realPrice, "realPrice", realPrice, "freightFree", "0", "payment", "alipay", "picture", "upload/product/201.png",
                "contact", "王建国", "mobile", "13800000000", "area", "西湖区", "address", "阳光小区1幢", "createTime", "2016-05-01 10:00:00",
                "chain", "YT" + no));
    }

    /** Clicks the view `id` in the list row that shows `text`. */
    private void clickInRow(Activity a, String text, int id) {
        View v = find(a.getWindow().getDecorView(), text, true);
        // text must sit inside a list row. The loop below climbs to the AdapterView's direct
        // child, the row, so id resolves in that row and not in another one. Outside any list, the
        // climb leaves the view tree and the cast fails.
        assertNotNull("no row shows " + text, v);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        v.findViewById(id).performClick();
        settle();
    }

    /** The order list's rows, rebound as when the list redraws. */
    private BaseAdapter redraw(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.list_view);
        // The list has header or footer views, so its adapter is a wrapper around the row adapter.
        BaseAdapter rows = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        rows.notifyDataSetChanged();
        relayout(a);
        return rows;
    }

    private String status(String no) {
        return (String) backend.store().row("orders", "orderNo", "NO" + no).get("payStatus");
    }

    @Test
    public void cartChangeRemoveCheckOutAndBadge() throws Exception {
        backend.store().insert("carts", row("cartId", "3", "userId", "1", "productId", "203", "nums", "1"));
        Activity a = tab(2);
        // The badge counts pieces across cart rows. It shows 4 with cart 3 added, 5 after cart 1
        // is raised to 3, and 4 again after cart 3 is deleted.
        assertTrue(shows(a, "购物车(4)"));
        clickInRow(a, "五常有机大米", R.id.iv_zj);
        assertEquals("3", backend.store().row("carts", "cartId", "1").get("nums"));
        assertTrue(shows(a, "购物车(5)"));
        clickInRow(a, "土鸡蛋", R.id.tv_deleteCart);
        assertEquals(null, backend.store().row("carts", "cartId", "3"));
        assertTrue(shows(a, "购物车(4)"));
        assertFalse(shows(a, "土鸡蛋"));
        clickText(a, "全选");
        assertTrue(shows(a, "￥316.90元"));
        backend.store().insert("addresses", row("addressId", "9", "userId", "1", "name", "李四", "mobile", "13800000000",
                "area", "浙江省杭州市西湖区", "address", "文三路1号", "status", "1"));
        click(a, R.id.tv_pay);
        Activity confirm = next();
        assertTrue(shows(confirm, "五常有机大米、赣南脐橙") && shows(confirm, "数量:4") && shows(confirm, "收件人:李四"));
        click(confirm, R.id.ll_sendStyle);
        Intent toExpress = nextIntent();
        Activity express = launch(toExpress);
        click(express, R.id.rb_balancePay);
        click(express, R.id.rb_nomalexpress);
        click(express, R.id.tv_sure);
        // The delivery screen was launched on its own, so its result is handed to the confirmation
        // screen by hand.
        shadowOf(confirm).receiveResult(toExpress, shadowOf(express).getResultCode(), shadowOf(express).getResultIntent());
        settle();
        click(confirm, R.id.tv_commit);
        assertEquals("余额支付成功", toast());
        Map<String, Object> o = backend.store().table("orders").get(0);
        assertEquals("3", o.get("payStatus"));
        assertEquals("316.90", o.get("totalPrice"));
        assertEquals(2, backend.store().rows("orderItems", "orderId", (String) o.get("orderId")).size());
        assertEquals("3.60", user.get("balance"));
        assertTrue(backend.store().table("carts").isEmpty());
        click(a, R.id.btn_total03);
        assertFalse(shows(a, "购物车("));
    }

    @Test
    public void payByBalanceFromOrderTab() throws Exception {
        order("1", "0", "100.00");
        order("2", "0", "320.53");
        Activity a = tab(3);
        clickInRow(a, "订单号:NO2", R.id.tv_pay);
        clickText(a, "余额支付");
        // The 320.53 order fails because the balance is 0.03 short, and the order stays unpaid.
        assertEquals("余额不足，请选择其他方式支付!", toast());
        assertEquals("0", status("2"));
        clickInRow(a, "订单号:NO2", R.id.tv_pay);
        clickText(a, "微信支付");
        // The first screen opened by the WeChat payment is skipped; the second one shows the order
        // number.
        next();
        assertTrue(shows(next(), "订单号：NO2"));
        // total_fee holds the amount in cents: 320.53 becomes 32053.
        assertEquals("32053", backend.store().row("orders", "orderNo", "NO2").get("total_fee"));
        clickInRow(a, "订单号:NO1", R.id.tv_pay);
        clickText(a, "余额支付");
        assertEquals("3", status("1"));
        assertEquals("220.50", backend.store().row("users", "userId", "1").get("balance"));
        assertEquals("100.00", backend.store().row("consumes", "userId", "1").get("number"));
        assertFalse(shows(a, "订单号:NO1"));
        clickText(a, "待收货");
        assertTrue(shows(a, "订单号:NO1"));
    }

    @Test
    public void ordersLoadPageByPage() throws Exception {
        for (int i = 10; i < 35; i++) order("" + i, "0", "1.00");
        FragmentActivity a = (FragmentActivity) tab(3);
        OrderManageFragment orders = (OrderManageFragment) a.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        for (int page = 1; page <= 2; page++) {
            orders.onLoadMore();
            // Advances the main looper two seconds so each delayed load runs before the next one
            // starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            settle();
        }
        // After two loads the list holds all 25 orders; redraw makes the count reflect the
        // adapter's data.
        assertEquals(25, redraw(a).getCount());
    }

    @Test
    public void cancelReceiveAndRefund() throws Exception {
        order("1", "0", "10.00");
        order("2", "2", "20.00");
        order("3", "0", "30.00");
        Activity a = tab(3);
        clickInRow(a, "订单号:NO3", R.id.tv_cancel);
        // Rebinds the list after the cancel click, before the confirmation dialog is answered.
        redraw(a);
        clickText(a, "确定");
        assertEquals("13", status("3"));
        assertEquals("0", status("1"));
        assertFalse(shows(a, "订单号:NO3"));
        clickText(a, "待收货");
        clickInRow(a, "订单号:NO2", R.id.tv_receive);
        clickText(a, "确定");
        assertEquals("11", status("2"));
        clickText(a, "已完成");
        assertTrue(shows(a, "订单号:NO2"));
        // OrdeManage shows the same orders on its own screen. Refunding there sets status 15 and
        // lists the order under the after-sale filter.
        Activity twin = launch(OrdeManage.class);
        clickText(twin, "已完成");
        clickInRow(twin, "订单号:NO2", R.id.tv_refund);
        clickText(twin, "确定");
        assertEquals("15", status("2"));
        clickText(twin, "售后");
        assertTrue(shows(twin, "卖家处理中"));
    }

    @Test
    public void orderDetailWithItemsAndLogistics() throws Exception {
        Calendar sent = Calendar.getInstance();
        sent.add(Calendar.DATE, -1);
        sent.set(Calendar.HOUR_OF_DAY, 12);
        // Counts whole hours since the shipping time, which is yesterday at 12 with the current
        // minutes and seconds, so the result lies between 12 and 35.
        long hours = (System.currentTimeMillis() - sent.getTimeInMillis()) / 3600000L;
        order("1", "2", "214.00").put("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(sent.getTime()));
        order("9", "2", "9.00");
        // Order 9 keeps its row but loses its items, and clicking it then opens nothing.
        backend.store().table("orderItems").removeIf(r -> "9".equals(r.get("orderId")));
        Activity a = tab(3);
        clickText(a, "待收货");
        clickText(a, "订单号:NO9");
        assertEquals(null, nextIntent());
        clickInRow(a, "订单号:NO1", R.id.tv_logistics);
        clickText(a, "确定");
        assertEquals("YT1", nextIntent().getStringExtra("postid"));
        clickInRow(a, "订单号:NO1", R.id.tv_more);
        Activity detail = next();
        assertTrue(shows(detail, "待收货"));
        long day = hours / 24, hour = hours % 24;
        // The countdown is 120 hours minus the elapsed whole hours. At 27 hours, day 1 and hour 3
        // expect 3 days 21 hours. At 24 hours, hour 0 expects 4 days 0 hours.
        assertTrue(shows(detail, hour == 0 ? "还剩:" + (5 - day) + "天0小时" : "还剩:" + (4 - day) + "天" + (24 - hour) + "小时"));
        assertTrue(shows(detail, "共3件"));
        assertTrue(shows(detail, "土鸡蛋"));
        assertTrue(shows(detail, "订单编号:NO1"));
        click(detail, R.id.tv_qz);
        assertTrue(shows(detail, "13900000001"));
        clickText(detail, "呼叫");
        // The first call attempt only requests the call permission; after the permission is
        // granted, the second attempt dials a tel: URI.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(detail, R.id.tv_qz);
        clickText(detail, "呼叫");
        assertEquals("tel:13900000001", nextIntent().getDataString());
        click(detail, R.id.tv_wl);
        WebView web = (WebView) next().findViewById(R.id.myWeb);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("postid=YT1"));
    }
}
