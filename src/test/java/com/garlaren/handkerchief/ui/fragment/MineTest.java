package com.garlaren.handkerchief.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.ScreenTest;
import com.garlaren.handkerchief.adapter.UserInforEntity;
import com.garlaren.handkerchief.ui.activity.mine.BalanceActivity;
import com.garlaren.handkerchief.ui.activity.mine.PersonalDataActivity;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/** Issue 9: the Mine screen, profile, withdrawal, recharge, records and distribution. */
public class MineTest extends ScreenTest {
    private static final String SEEDED = "13900000001";
    private Map<String, Object> user;

    private Activity balance() throws Exception {
        user = signIn(SEEDED, "abc123");
        SharedPreferencesUtils.setSharedPreferences(RuntimeEnvironment.getApplication(), "banlance", (String) user.get("balance"));
        return launch(BalanceActivity.class);
    }

    private Activity profile() throws Exception {
        String u = new JSONObject(post("user/getUser.do", "userId", pref("userId"))).getJSONObject("user").toString();
        return launch(new Intent(RuntimeEnvironment.getApplication(), PersonalDataActivity.class)
                .putExtra("uerInfor", JSON.parseObject(u, UserInforEntity.class)));
    }

    private void editName(Activity p, int entry, String name) {
        click(p, entry);
        Intent i = nextIntent();
        Activity e = launch(i);
        type(e, R.id.et_username, name);
        click(e, R.id.tv_save);
        shadowOf(p).receiveResult(i, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        settle();
    }

    @Test
    public void profileChangesShowAgainAfterReopening() throws Exception {
        user = signIn(SEEDED, "abc123");
        Activity p = profile();
        editName(p, R.id.ll_change_nickName, "小王");
        editName(p, R.id.ll_change_name, "王小明");
        click(p, R.id.ll_birthday);
        clickText(p, "确定");
        click(p, R.id.ll_update_avatar);
        clickText(p, "从相册选择");
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(p).receiveResult(nextIntent(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        settle();
        assertTrue(((String) user.get("logo")).startsWith("upload/user/"));
        p = profile();
        assertTrue(shows(p, "小王") && shows(p, "王小明") && shows(p, "1990-01-01"));
        assertEquals("小王", user.get("nickName"));
    }

    @Test
    public void withdrawLowersBalanceAndShowsInHistory() throws Exception {
        Activity b = balance();
        click(b, R.id.tv_tiXIan);
        Activity w = next();
        type(w, R.id.et_tqje, "500");
        click(w, R.id.bt_tq);
        assertEquals("提取金额不足！", toast());
        int[] ids = {R.id.et_tqje, R.id.et_mName, R.id.et_ID, R.id.et_myPhone, R.id.et_bank, R.id.et_bankNumber, R.id.et_bankAddress};
        String[] values = {"20", "王建国", "110105194912310021", "13800138000", "工商银行", "6222000011112222", "杭州西湖支行"};
        for (int i = 0; i < ids.length; i++) type(w, ids[i], values[i]);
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
    public void rechargeByAlipayAndWeChatStaysUnpaid() throws Exception {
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
