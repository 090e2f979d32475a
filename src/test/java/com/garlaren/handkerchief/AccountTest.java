/*
 * Drives the account screens end to end: first start, registration with an SMS code, mobile login,
 * WeChat sign-in with phone binding, and password reset. Each test types into fields and clicks
 * views. It then checks toasts, stored preferences, backend rows and the screen opened next. The
 * tests rely on the backend holding the SEEDED mobile with password abc123 as user 1 of village
 * 101.
 */
package com.garlaren.handkerchief;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.garlaren.handkerchief.db.DbManager;
import com.garlaren.handkerchief.ui.activity.add.MySplash;
import com.garlaren.handkerchief.ui.activity.add.ToatalActivity;
import com.garlaren.handkerchief.ui.activity.add.Weclom;
import com.garlaren.handkerchief.ui.activity.login.LoginActivity;
import com.garlaren.handkerchief.ui.activity.login.RegActivity;
import com.garlaren.handkerchief.ui.activity.login.ResetPasswordActivity;
import com.garlaren.handkerchief.ui.activity.select.SelectCityActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** First start, register, log in, QQ/WeChat bind, forgot password. */
public class AccountTest extends ScreenTest {
    private static final String SEEDED = "13900000001";

    @Test
    public void firstStartShowsTheGuideThenLoginAndALaterStartGoesToTheTabs() throws Exception {
        // Launching the splash screen on first start hands over to the guide and finishes the
        // splash.
        MySplash splash = launch(MySplash.class);
        Activity guide = next();
        assertTrue(guide instanceof Weclom && splash.isFinishing());
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        // bt_indx is clicked with the guide's pager moved to its third page.
        click(guide, R.id.bt_indx);
        assertTrue(next() instanceof LoginActivity);

        // Once signed in, a second start skips both the guide and login and lands on the tab
        // screen.
        signIn(SEEDED, "abc123");
        launch(MySplash.class);
        assertTrue(next() instanceof ToatalActivity);
    }

    @Test
    public void registerWithTheSmsCodeLandsLoggedIn() {
        click(launch(LoginActivity.class), R.id.tv_reg);
        Activity reg = next();
        assertTrue(reg instanceof RegActivity && shows(reg, "注册"));
        type(reg, R.id.et_phone, "13800000002");
        click(reg, R.id.tv_code);
        assertEquals("获取验证码成功!", toast());
        type(reg, R.id.et_password, "abc123");
        // A wrong code is refused first; then the code issued for the number, obtained through
        // code(), is tried.
        type(reg, R.id.et_smscheck, "12345");
        click(reg, R.id.btn_reg);
        assertEquals("验证码错误", toast());

        type(reg, R.id.et_smscheck, code("13800000002"));
        click(reg, R.id.btn_reg);
        Map<String, Object> user = backend.store().row("users", "mobile", "13800000002");
        assertEquals(user.get("userId"), pref("userId"));
        assertEquals("NO", pref("isFirstLogin"));
        // Registration leads to the city choice; only the intent is checked, and that screen is
        // not launched.
        assertEquals(SelectCityActivity.class.getName(), nextIntent().getComponent().getClassName());

        // A second registration with the same number is refused.
        click(reg, R.id.btn_reg);
        assertEquals("该手机号已注册", toast());
    }

    @Test
    public void logInWithMobileAndPassword() {
        LoginActivity login = launch(LoginActivity.class);
        // The checks run in order: empty mobile, then empty password, then a wrong password. A
        // refused login leaves userId empty.
        click(login, R.id.btn_login);
        assertEquals("请输入手机号！", toast());
        type(login, R.id.et_phone, SEEDED);
        click(login, R.id.btn_login);
        assertEquals("请输入密码", toast());
        type(login, R.id.et_password, "abc124");
        click(login, R.id.btn_login);
        assertEquals("密码错误", toast());
        assertEquals("", pref("userId"));

        type(login, R.id.et_password, "abc123");
        click(login, R.id.btn_login);
        assertEquals("1", pref("userId"));
        assertEquals("101", pref("villageId"));
        // A successful login also writes the user to the local database.
        assertEquals("王建国", DbManager.getWUserDao(RuntimeEnvironment.getApplication()).getUser().getUserName());
        assertTrue(next() instanceof ToatalActivity);
    }

    @Test
    public void weChatSignInThenBindingAPhoneLandsLoggedIn() {
        click(launch(LoginActivity.class), R.id.iv_weChatLogin);
        Activity bind = next();
        assertTrue(shows(bind, "快速绑定"));
        type(bind, R.id.et_phone, SEEDED);
        click(bind, R.id.tv_code);
        type(bind, R.id.et_smscheck, code(SEEDED));
        type(bind, R.id.et_password, "abc123");
        click(bind, R.id.btn_reg);
        // Binding attaches the WeChat identity to the existing seeded user, who then signs in as
        // user 1.
        assertEquals("weixin_user", backend.store().row("users", "mobile", SEEDED).get("weixin"));
        assertEquals("1", pref("userId"));
        assertTrue(next() instanceof ToatalActivity);
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        click(launch(LoginActivity.class), R.id.tv_lost_password);
        Activity lost = next();
        type(lost, R.id.editText1, "13800000009");
        click(lost, R.id.tv_getcode);
        // An unregistered number gets no code.
        assertEquals("该手机号未注册", toast());
        type(lost, R.id.editText1, SEEDED);
        click(lost, R.id.tv_getcode);
        assertEquals("验证码发送成功", toast());
        type(lost, R.id.et_smscheck, code(SEEDED));
        click(lost, R.id.btn_get_password);

        Activity reset = next();
        assertTrue(reset instanceof ResetPasswordActivity);
        type(reset, R.id.et_password, "new456");
        type(reset, R.id.et_confirm_password, "new457");
        click(reset, R.id.btn_complete);
        assertEquals("两次输入的密码不一致", toast());
        type(reset, R.id.et_confirm_password, "new456");
        click(reset, R.id.btn_complete);

        // The reset returns to login, where the old password now fails and the new one works.
        Activity login = next();
        type(login, R.id.et_phone, SEEDED);
        type(login, R.id.et_password, "abc123");
        click(login, R.id.btn_login);
        assertEquals("密码错误", toast());
        type(login, R.id.et_password, "new456");
        click(login, R.id.btn_login);
        assertEquals("1", pref("userId"));
    }
}
