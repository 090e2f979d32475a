/*
 * Walks the group-buy path from the list tab through product detail and order confirmation to
 * payment. It also covers address management, refusals, the detail slideshow and group completion.
 * buy opens the confirmation screen, and pay picks payment and normal delivery on the delivery
 * screen and submits. returnTo hands a separately launched screen's result back to its caller.
 * Every test starts signed in as user 1, and the user map reflects that user's stored row, so
 * balances can be read and set through it.
 */
package com.garlaren.handkerchief;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.garlaren.handkerchief.bean.CartModel;
import com.garlaren.handkerchief.bean.OrderModel;
import com.garlaren.handkerchief.second.BuySuccess;
import com.garlaren.handkerchief.second.PinTuanDetail;
import com.garlaren.handkerchief.ui.activity.add.ToatalActivity;
import com.garlaren.handkerchief.ui.activity.shop.LocManagerActivity;
import com.garlaren.handkerchief.ui.activity.shop.OrderCommitActivity;
import com.garlaren.handkerchief.ui.activity.shop.ShopDetailActivity;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Group-buy list, product detail, order confirmation, addresses, delivery and payment. */
public class GroupBuyTest extends ScreenTest {
    private Map<String, Object> user;

    @Before
    public void signInUser() throws Exception {
        user = signIn("13900000001", "abc123");
    }

    @Test
    public void groupBuyWithNewAddressPaidByBalance() {
        Activity order = buy("五常有机大米", R.id.ll3);
        click(order, R.id.ll_my_loc);
        Intent toLocs = nextIntent();
        Activity locs = launch(toLocs);
        addAddress(locs, "张三", "文三路1号");
        clickText(locs, "张三");
        // The new address is chosen on the address list and handed back to the confirmation
        // screen.
        returnTo(order, locs, toLocs);
        // The area text comes from accepting, as it opens, the area chooser that addAddress opens
        // with ll_my_loc.
        assertTrue(shows(order, "收货地址:北京市北京市东城区文三路1号"));
        pay(order, R.id.rb_balancePay);
        assertEquals("余额支付成功", toast());
        Activity done = next();
        assertTrue(done instanceof BuySuccess);
        // The group needs 5 people and this buyer is the first, so 4 are still missing.
        assertTrue(shows(done, "5人团") && shows(done, "还差4人成团") && shows(done, "截止时间:2030-12-31"));
        Map<String, Object> o = backend.store().table("orders").get(0);
        // A paid group order still waiting for members has status 14. The balance of 251.50 is
        // 320.50 less the 69.00 price.
        assertEquals("14", o.get("payStatus"));
        assertEquals("张三", o.get("contact"));
        assertEquals("251.50", user.get("balance"));
        assertEquals("69.00", backend.store().table("consumes").get(0).get("number"));
    }

    @Test
    public void buyAloneByAlipayThenWeChatStaysUnpaid() {
        address("李四", "1");
        backend.store().row("products", "productId", "202").put("price", "19.99");
        Activity order = buy("赣南脐橙", R.id.ll2);
        assertTrue(shows(order, "收件人:李四"));
        pay(order, R.id.rb_alipay);
        // The Alipay payment fails here; the order stays unpaid, and the failure screen follows.
        assertEquals("支付失败", toast());
        assertTrue(shows(next(), "订单支付失败！可以到我的订单继续支付哦！"));
        pay(order, R.id.rb_wechat);
        // The first screen opened by the WeChat payment is skipped; the second one is the failure
        // screen.
        next();
        Activity done = next();
        assertTrue(shows(done, "订单支付失败！可以到我的订单继续支付哦！"));
        click(done, R.id.tv_continueShopping);
        assertTrue(shows(next(), "赣南脐橙"));
        List<Map<String, Object>> orders = backend.store().table("orders");
        assertEquals(2, orders.size());
        for (int i = 0; i < 2; i++) {
            assertEquals("0", orders.get(i).get("payStatus"));
            assertEquals(i == 0 ? "alipay" : "wechat", orders.get(i).get("payment"));
            assertEquals("19.99", orders.get(i).get("realPrice"));
        }
        // The WeChat order's total_fee is in cents: 19.99 becomes 1999.
        assertEquals("1999", orders.get(1).get("total_fee"));
        assertEquals("320.50", user.get("balance"));
    }

    @Test
    public void manageAddresses() {
        Activity locs = launch(new Intent(RuntimeEnvironment.getApplication(), LocManagerActivity.class).putExtra("flag", true));
        assertFalse(((SwipeRefreshLayout) locs.findViewById(R.id.swipe_layout)).isRefreshing());
        addAddress(locs, "张三", "文三路1号");
        addAddress(locs, "王五", "学院路2号");
        clickText(locs, "王五");
        Activity edit = next();
        type(edit, R.id.et_addressDetail, "学院路8号");
        // iv_moren makes the edited address the default, which is shown afterwards with its marker
        // and stored as status 1.
        click(edit, R.id.iv_moren);
        click(edit, R.id.tv_commit);
        assertEquals("数据修改成功了", toast());
        resume(locs);
        assertTrue(shows(locs, "学院路8号") && shows(locs, "默认"));
        ListView list = (ListView) locs.findViewById(R.id.list_view);
        new Instrumentation().callActivityOnResume(locs);
        relayout(locs);
        // Right after another resume and layout the list has no rows; they come back only once
        // settle runs the pending work.
        assertEquals(0, list.getChildCount());
        settle();
        // Long-pressing row 0 deletes the first address added and leaves the edited one.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        clickText(locs, "确定");
        assertEquals("数据删除成功了", toast());
        assertTrue(!shows(locs, "张三") && shows(locs, "王五"));
        List<Map<String, Object>> rows = backend.store().table("addresses");
        assertEquals(1, rows.size());
        assertEquals("1", rows.get(0).get("status"));
        assertEquals("学院路8号", rows.get(0).get("address"));
    }

    @Test
    public void confirmingIsRefusedWithoutAddressOrDeliveryOrMoney() {
        Activity order = buy("五常有机大米", R.id.ll3);
        click(order, R.id.tv_commit);
        // Without an address, the commit is refused before any delivery check. With an address, it
        // is refused until payment and delivery are chosen.
        assertEquals("亲，要选择收货地址哦！", toast());
        address("李四", "1");
        order = buy("五常有机大米", R.id.ll3);
        click(order, R.id.tv_commit);
        assertEquals("亲，要要选择支付配送方式哦！", toast());
        // Lowering the balance through the user map makes the 69.00 group order unaffordable.
        user.put("balance", "10.00");
        pay(order, R.id.rb_balancePay);
        assertEquals("余额不足", toast());
        Activity done = next();
        assertTrue(done instanceof OrderCommitActivity && shows(done, "订单支付失败"));
        assertEquals("0", backend.store().table("orders").get(0).get("payStatus"));
        assertEquals("10.00", user.get("balance"));
    }

    @Test
    public void deliveryIsChosenWhenCouponsCannotBeRead() {
        Activity order = buy("五常有机大米", R.id.ll3);
        // Removing the product row after the confirmation screen has opened must not stop the
        // delivery screen from closing on confirm.
        backend.store().table("products").remove(backend.store().row("products", "productId", "201"));
        click(order, R.id.ll_sendStyle);
        Activity express = next();
        click(express, R.id.rb_balancePay);
        click(express, R.id.rb_nomalexpress);
        click(express, R.id.tv_sure);
        assertTrue(express.isFinishing());
    }

    @Test
    public void detailSlideshowStopsWhenClosed() {
        Activity list = launch(new Intent(RuntimeEnvironment.getApplication(), ToatalActivity.class).putExtra("page", 0));
        clickText(list, "五常有机大米");
        ActivityController<?> detail = Robolectric.buildActivity(PinTuanDetail.class, nextIntent()).setup();
        ViewPager pager = (ViewPager) detail.get().findViewById(R.id.vps);
        // Destroys the detail screen, then runs the main looper for four seconds; the pager
        // staying on page 0 shows its automatic paging stopped.
        detail.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void groupRules() {
        for (int i = 0; i < 4; i++) {
            // Four paid group orders for product 201 in village 101, one piece each.
            row("orders", "orderNo", "x" + i, "productId", "201", "type", "group", "payStatus", "14", "villageId", "101", "nums", "1");
        }
        address("李四", "1");
        Activity order = buy("五常有机大米", R.id.ll3);
        pay(order, R.id.rb_balancePay);
        assertTrue(next() instanceof OrderCommitActivity);
        // With this fifth purchase the group of 5 fills, and every stored order, the new one
        // included, has status 3.
        for (Map<String, Object> o : backend.store().table("orders")) assertEquals("3", o.get("payStatus"));
        // A static flag that makes the WeChat payment succeed; it is reset in finally so later
        // tests get the default.
        WXAPIFactory.testPaid = true;
        try {
            order = buy("五常有机大米", R.id.ll3);
            pay(order, R.id.rb_wechat);
            next();
            Activity done = next();
            assertTrue(done instanceof BuySuccess && shows(done, "还差5人成团"));
        } finally {
            WXAPIFactory.testPaid = false;
        }
    }

    @Test
    public void payLaterKeepsTheOrdersAddressAndPays() {
        address("李四", "1");
        Map<String, Object> o = row("orders", "orderId", "7", "orderNo", "n7", "userId", "1", "productId", "201", "type", "group",
                "payStatus", "0", "payment", "balance", "totalPrice", "69", "realPrice", "69", "food", "0", "contact", "赵六",
                "mobile", "13700000000", "address", "学院路8号", "villageId", "101", "nums", "1");
        Map<String, Object> item = row("orderItems", "orderId", "7", "productId", "201", "productName", "五常有机大米",
                "price", "69", "nums", "1", "type", "group");
        // Gson copies the raw maps into the app's OrderModel and CartModel types by matching field
        // names, which is how the screen receives them.
        Gson gson = new Gson();
        Activity pay = launch(new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("noPay", true)
                .putExtra("orderModel", gson.fromJson(gson.toJson(o), OrderModel.class))
                .putExtra("cartModelList", gson.fromJson(gson.toJson(item), CartModel.class)));
        // With noPay, the screen shows the order's own contact, not the default address inserted
        // above.
        assertTrue(shows(pay, "收件人:赵六") && !shows(pay, "李四"));
        click(pay, R.id.tv_commit);
        assertTrue(next() instanceof OrderCommitActivity);
        // The order keeps its balance payment method, so committing pays it with no delivery step.
        // The order moves to status 14 and the balance to 251.50.
        assertEquals("14", o.get("payStatus"));
        assertEquals("251.50", user.get("balance"));
    }

    /** From the group-buy tab: open the product, then the order confirmation by one of the buy buttons. */
    private Activity buy(String product, int button) {
        Activity list = launch(new Intent(RuntimeEnvironment.getApplication(), ToatalActivity.class).putExtra("page", 0));
        clickText(list, product);
        Activity detail = next();
        click(detail, button);
        return next();
    }

    /** Chooses payment and normal delivery in ExpressActivity, then submits the order. */
    private void pay(Activity order, int payment) {
        // The delivery screen is launched from the captured intent, so its result must be
        // delivered back with returnTo.
        click(order, R.id.ll_sendStyle);
        Intent toExpress = nextIntent();
        Activity express = launch(toExpress);
        click(express, payment);
        click(express, R.id.rb_nomalexpress);
        click(express, R.id.tv_sure);
        returnTo(order, express, toExpress);
        click(order, R.id.tv_commit);
    }

    private void addAddress(Activity locs, String name, String street) {
        click(locs, R.id.tv_add_loc);
        Activity add = next();
        type(add, R.id.et_contants, name);
        type(add, R.id.et_phone, "13800000000");
        type(add, R.id.et_addressDetail, street);
        click(add, R.id.ll_my_loc);
        clickText(add, "确定");
        click(add, R.id.tv_commit);
        assertEquals("数据添加成功了", toast());
        // Resuming the list makes it reload and show the new address.
        resume(locs);
    }

    private void address(String name, String status) {
        // Address 9 of user 1. Status 1 makes it the default recipient on confirmation screens.
        row("addresses", "addressId", "9", "userId", "1", "name", name, "mobile", "13800000000", "area", "浙江省杭州市西湖区",
                "address", "文三路1号", "status", status);
    }

    /**
     * kv alternates key and value; the map returned by insert is the one later code reads and
     * mutates.
     */
    private Map<String, Object> row(String table, String... kv) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
        return backend.store().insert(table, r);
    }

    private void returnTo(Activity caller, Activity called, Intent request) {
        // Passes the called screen's result code and data to the caller as its activity result,
        // then settles.
        shadowOf(caller).receiveResult(request, shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        settle();
    }

    private void resume(Activity a) {
        new Instrumentation().callActivityOnResume(a);
        settle();
    }
}
