/*
 * Walks the Mine screens as the seeded user. The tests check the figures, profile edits,
 * withdrawal, recharge, spending records and distribution earnings. user is the record that signIn
 * returns; changes to it show on later screens, so tests set balances in it directly to steer the
 * backend. mine() must run first in a test that reads user.
 */
package com.garlaren.handkerchief.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.ScreenTest;
import com.garlaren.handkerchief.ui.activity.add.ToatalActivity;
import com.garlaren.handkerchief.ui.activity.select.SelectCityActivity;
import com.garlaren.handkerchief.ui.activity.select.SelectPlotActivity;
import com.garlaren.handkerchief.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.Map;

/** The Mine screen, profile, withdrawal, recharge, records and distribution. */
public class MineTest extends ScreenTest {
    /**
     * SEEDED is signed in with an existing password. BUYER is registered only inside
     * recordsAndDistributionAfterAPaidOrder.
     */
    private static final String SEEDED = "13900000001", BUYER = "13800000009";
    private Map<String, Object> user;

    /** Signs the seeded user in and opens Mine from the More tab. */
    private Activity mine() throws Exception {
        user = signIn(SEEDED, "abc123");
        Activity tabs = launch(ToatalActivity.class);
        click(tabs, R.id.btn_total05);
        click(tabs, R.id.third);
        // Mine is reached through the More tab followed by its third entry.
        return next();
    }

    private Activity open(Activity from, int entry) {
        click(from, entry);
        return next();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the "data" string of a backend JSON answer; org.json throws if it is absent.
     */
    private static String data(String answer) throws Exception {
        return new JSONObject(answer).getString("data");
    }

    private void editName(Activity p, int entry, String name) {
        click(p, entry);
        Intent i = nextIntent();
        Activity e = launch(i);
        type(e, R.id.et_username, name);
        click(e, R.id.tv_save);
        // The edit screen was launched by hand, so its result code and intent are handed back to
        // the profile screen with receiveResult before settling.
        shadowOf(p).receiveResult(i, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        settle();
    }

    @Test
    public void mineFromTheMoreTabShowsTheUsersFigures() throws Exception {
        Activity m = mine();
        assertEquals("150", text(m, R.id.tv_lpNumber));
        assertEquals("1860.00", text(m, R.id.tv_yyeNumber));
        assertEquals("45.80", text(m, R.id.tv_yjNumber));
        assertEquals("320.50", text(m, R.id.tv_yeNumber));
        assertTrue(shows(open(m, R.id.ll_user_manager), "320.50元"));
        Activity turnover = open(m, R.id.ll_getmoney);
        assertTrue(shows(turnover, "阳光小区"));
        assertEquals("6", text(turnover, R.id.tvod));
    }

    @Test
    public void profileChangesShowAgainAfterReopening() throws Exception {
        Activity p = open(mine(), R.id.ll_personal_data);
        editName(p, R.id.ll_change_nickName, "小王");
        editName(p, R.id.ll_change_name, "王小明");
        click(p, R.id.ll_birthday);
        // Confirming the date picker without changes is expected to store 1990-01-01.
        clickText(p, "确定");
        click(p, R.id.ll_update_avatar);
        clickText(p, "从相册选择");
        File f = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png"));
        shadowOf(p).receiveResult(nextIntent(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        settle();
        assertTrue(((String) user.get("logo")).startsWith("upload/user/"));
        p = open(launch(MineFragment.class), R.id.ll_personal_data);
        assertTrue(shows(p, "小王") && shows(p, "王小明") && shows(p, "1990-01-01"));
        assertEquals("小王", user.get("nickName"));
        click(p, R.id.bt_reset);
        // Requesting a village change sets myFlage1 to "true" and leads to city selection. A
        // second request while one is pending must be refused.
        assertEquals("true", pref("myFlage1"));
        assertTrue(next() instanceof SelectCityActivity);
        clickText(launch(new Intent(RuntimeEnvironment.getApplication(), SelectPlotActivity.class).putExtra("areaId", "11")), "翠苑一区");
        assertEquals("您的更换小区申请已提交成功，请等候通知!", toast());
        assertEquals("101", user.get("villageId"));
        assertEquals("101", pref("villageId"));
        click(p, R.id.bt_reset);
        assertEquals("你申请的修改小区正在处理中，不能再次提交申请!", toast());
    }

    @Test
    public void withdrawLowersBalanceAndShowsInHistory() throws Exception {
        Activity b = open(mine(), R.id.ll_yu_e);
        Activity w = open(b, R.id.tv_tiXIan);
        // The checks are met in order: amount format, then 500 exceeding the 320.50 balance, then
        // the ID check character, then the 10-digit phone.
        type(w, R.id.et_tqje, ".");
        click(w, R.id.bt_tq);
        assertEquals("提取金额格式错误！", toast());
        type(w, R.id.et_tqje, "500");
        click(w, R.id.bt_tq);
        assertEquals("提取金额不足！", toast());
        // ids and values are parallel arrays; index i of values is typed into field ids[i].
        int[] ids = {R.id.et_tqje, R.id.et_mName, R.id.et_ID, R.id.et_myPhone, R.id.et_bank, R.id.et_bankNumber, R.id.et_bankAddress};
        String[] values = {"20", "王建国", "110105194912310021", "13800138000", "工商银行", "6222000011112222", "杭州西湖支行"};
        for (int i = 0; i < ids.length; i++) type(w, ids[i], values[i]);
        click(w, R.id.bt_tq);
        assertEquals("身份证号格式错误！", toast());
        // This ID ends in X, which FormRulesTest shows is the accepted check character; the one
        // ending in 1 is rejected.
        type(w, R.id.et_ID, "11010519491231002X");
        type(w, R.id.et_myPhone, "1380013800");
        click(w, R.id.bt_tq);
        assertEquals("手机号格式错误！", toast());
        type(w, R.id.et_myPhone, "13800138000");
        // With every client check passed, a 10.00 balance makes the 20 request fail; restoring
        // 320.50 lets it through, giving 320.50 - 20 = 300.50.
        user.put("balance", "10.00");
        click(w, R.id.bt_tq);
        assertEquals("提取失败！", toast());
        user.put("balance", "320.50");
        click(w, R.id.bt_tq);
        assertEquals("提取成功！", toast());
        assertTrue(w.isFinishing());
        assertEquals("300.50", user.get("balance"));
        Activity h = open(b, R.id.ll_record);
        assertTrue(shows(h, "提现20元") && shows(h, "处理中"));
        assertEquals("300.50", text(launch(MineFragment.class), R.id.tv_yeNumber));
    }

    @Test
    public void rechargeByAlipayAndWeChatStaysUnpaid() throws Exception {
        Activity c = open(open(mine(), R.id.ll_yu_e), R.id.tv_chongZhi);
        click(c, R.id.bt_czSubmit);
        assertEquals("请输入充值金额！", toast());
        type(c, R.id.czMoney, "50");
        click(c, R.id.bt_czSubmit);
        assertEquals("充值失败！", toast());
        click(c, R.id.bt_wxzf);
        click(c, R.id.bt_czSubmit);
        assertEquals("false", pref("IfIsOrder"));
        assertTrue(next() instanceof WXPayEntryActivity);
        assertEquals("充值失败！", toast());
        List<Map<String, Object>> r = backend.store().rows("cashRecords", "userId", "1");
        // One failed record per attempt, Alipay then WeChat; the second has status "3", and the
        // balance stays 320.50.
        assertEquals(2, r.size());
        assertEquals("3", r.get(1).get("status"));
        assertEquals("320.50", user.get("balance"));
    }

    @Test
    public void recordsAndDistributionAfterAPaidOrder() throws Exception {
        post("user/getCode.do", "mobile", BUYER);
        // The buyer registers with record code HK1. The seeded user's commission and distribution
        // figures below rise only through this buyer's paid order.
        post("user/register.do", "mobile", BUYER, "result", code(BUYER), "password", "abc123", "recordCode", "HK1");
        Map<String, Object> buyer = signInWithVillage(BUYER, "abc123", "101");
        buyer.put("balance", "200.00");
        buyer.put("foodCoupon", "20");
        String uid = (String) buyer.get("userId");
        String address = data(post("address/insert.do", "userId", uid, "name", "李四", "mobile", BUYER, "area", "西湖区", "address", "1号"));
        // Two items at 89.00 make 178.0, and 20 food coupons bring the real price to 176. The
        // order also returns 10 coupons.
        String no = data(post("order/addSecond.do", "userId", uid, "addressId", address, "productId", "201", "nums", "2", "price", "89.00",
                "totalPrice", "178.0", "realPrice", "176", "food", "20", "returnFood", "10", "payment", "balance", "type", "product"));
        post("order/toBalance2.do", "out_trade_no", no, "total_fee", "176");
        // This second order is never paid, so the distribution screen must count only one order.
        post("order/addSecond.do", "userId", uid, "addressId", address, "productId", "202", "nums", "1", "realPrice", "49.9", "type", "product");
        Activity m = launch(MineFragment.class);
        assertTrue(shows(open(open(m, R.id.ll_yu_e), R.id.ll_xiaoFeiRecord), "-176.00元"));
        Activity coupons = open(m, R.id.ll_liangpiao);
        assertTrue(shows(coupons, "-20粮票") && shows(coupons, "+10粮票"));

        signIn(SEEDED, "abc123");
        m = launch(MineFragment.class);
        assertEquals("51.80", text(m, R.id.tv_yjNumber));
        assertTrue(shows(open(m, R.id.ll_pay), "+6.00元"));
        Activity d = open(m, R.id.ll_fenxiao_manager);
        // 1860.00 + 176 = 2036.00 turnover, and the 45.80 commission + 6.00 for this order =
        // 51.80.
        assertTrue(shows(d, "1单") && shows(d, "1人") && shows(d, "2036.00元") && shows(d, "51.80元"));
    }
}
