package com.garlaren.handkerchief.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.ScreenTest;
import com.garlaren.handkerchief.ui.activity.mine.BalanceActivity;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

public class MineTest extends ScreenTest {

    private Map<String, Object> user;

    private Activity balance() {
        user = backend.store().row("users", "userId", "1");
        SharedPreferencesUtils.setSharedPreferences(RuntimeEnvironment.getApplication(), "userId", "1");
        SharedPreferencesUtils.setSharedPreferences(RuntimeEnvironment.getApplication(), "banlance", (String) user.get("balance"));
        return launch(BalanceActivity.class);
    }

    @Test
    public void withdrawLowersBalanceAndShowsInHistory() {
        Activity b = balance();
        click(b, R.id.tv_tiXIan);
        Activity w = next();
        type(w, R.id.et_tqje, "500");
        click(w, R.id.bt_tq);
        assertEquals("提取金额不足！", toast());
        String[][] form = {{"" + R.id.et_tqje, "20"}, {"" + R.id.et_mName, "王建国"}, {"" + R.id.et_ID, "110105194912310021"},
                {"" + R.id.et_myPhone, "13800138000"}, {"" + R.id.et_bank, "工商银行"}, {"" + R.id.et_bankNumber, "6222000011112222"},
                {"" + R.id.et_bankAddress, "杭州西湖支行"}};
        for (String[] f : form) type(w, Integer.parseInt(f[0]), f[1]);
        click(w, R.id.bt_tq);
        assertEquals("身份证号格式错误！", toast());
        type(w, R.id.et_ID, "11010519491231002X");
        type(w, R.id.et_myPhone, "1380013800");
        click(w, R.id.bt_tq);
        assertEquals("手机号格式错误！", toast());
        type(w, R.id.et_myPhone, "13800138000");
        click(w, R.id.bt_tq);
        assertEquals("提取成功！", toast());
        assertTrue(w.isFinishing());
        assertEquals("300.50", user.get("balance"));
        click(b, R.id.ll_record);
        Activity h = next();
        assertTrue(shows(h, "提现20元") && shows(h, "处理中"));
    }

    @Test
    public void rechargeByAlipayAndWeChatStaysUnpaid() {
        Activity c = balance();
        click(c, R.id.tv_chongZhi);
        c = next();
        click(c, R.id.bt_czSubmit);
        assertEquals("请输入充值金额！", toast());
        type(c, R.id.czMoney, "50");
        click(c, R.id.bt_czSubmit);
        assertEquals("充值失败！", toast());
        click(c, R.id.bt_wxzf);
        click(c, R.id.bt_czSubmit);
        assertEquals("false", pref("IfIsOrder"));
        assertEquals("com.garlaren.handkerchief.wxapi.WXPayEntryActivity", nextIntent().getComponent().getClassName());
        List<Map<String, Object>> r = backend.store().rows("cashRecords", "userId", "1");
        assertEquals(2, r.size());
        assertEquals("3", r.get(1).get("status"));
        assertEquals("320.50", user.get("balance"));
    }
}
