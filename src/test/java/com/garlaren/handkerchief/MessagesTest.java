/*
 * Checks the message screens: system notices paged by a footer link and then opened, a news
 * article shown in a WebView, and logging out from settings so that a later start also lands on
 * login.
 */
package com.garlaren.handkerchief;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.garlaren.handkerchief.ui.activity.add.MySplash;
import com.garlaren.handkerchief.ui.activity.add.NewMessage;
import com.garlaren.handkerchief.ui.activity.login.LoginActivity;
import com.garlaren.handkerchief.ui.activity.mine.MessageActivity;
import com.garlaren.handkerchief.ui.activity.mine.SetActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

public class MessagesTest extends ScreenTest {
    private void scrollDown(ListView lv) {
        // Selecting position count minus 2 scrolls far enough that the footer row with the more
        // link is shown.
        lv.setSelection(lv.getCount() - 2);
        settle();
    }

    /** Scrolls to the footer and clicks it; the list loads the next page 2 s later. */
    private void more(Activity a, ListView lv) {
        scrollDown(lv);
        clickText(a, "查看更多");
        // Two seconds of looper time cover the delayed load, and settle then waits for its
        // request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
    }

    @Test
    public void pagesThroughNoticesAndOpensOne() {
        // Nine notices, 4 to 12, join the three the store already holds, making 12: the first page
        // shows 10, one more page shows 12, and a further request gives the last-page toast.
        synchronized (backend.store()) {
            for (int i = 4; i <= 12; i++) {
                Map<String, Object> n = new LinkedHashMap<String, Object>();
                n.put("sysNoticeId", "" + i);
                n.put("title", "通知" + i);
                n.put("content", "内容" + i);
                n.put("createTime", "2016-05-01 10:00:00");
                backend.store().insert("notices", n);
            }
        }
        Activity a = launch(MessageActivity.class);
        ListView lv = (ListView) a.findViewById(R.id.xttzList);
        // The adapter holds two rows besides the notices, so 2 is subtracted.
        assertEquals(10, lv.getAdapter().getCount() - 2);
        assertTrue(shows(a, "五一配送安排"));
        more(a, lv);
        assertEquals(12, lv.getAdapter().getCount() - 2);
        more(a, lv);
        assertEquals("已经是最后一页！", toast());
        scrollDown(lv);
        clickText(a, "通知12");
        Activity d = next();
        assertTrue(shows(d, "通知详情") && shows(d, "通知12") && shows(d, "内容12"));
    }

    @Test
    public void readsNewsArticle() {
        Activity a = launch(NewMessage.class);
        clickText(a, "社区义诊活动");
        Activity d = next();
        WebView w = (WebView) d.findViewById(R.id.mwebView);
        assertTrue(shadowOf(w).getLastLoadDataWithBaseURL().data.contains("本周六上午9点在阳光小区广场举行义诊活动"));
    }

    @Test
    public void logsOutToLoginAlsoOnTheNextStart() throws Exception {
        // the guide was seen on an earlier start
        RuntimeEnvironment.getApplication().getSharedPreferences("OK", 0).edit().putBoolean("isFirst", false).commit();
        signIn("13800000010", "abc123");
        Activity set = launch(SetActivity.class);
        click(set, R.id.ll_gyWm);
        Activity about = next();
        assertTrue(shows(about, "关于我们"));
        click(set, R.id.bt_loginout);
        assertTrue(about.isFinishing() && set.isFinishing());
        assertTrue(next() instanceof LoginActivity);
        // Logout must clear the stored userId to an empty string, and a new splash start must go
        // to login.
        assertEquals("", pref("userId"));
        launch(MySplash.class);
        assertTrue(next() instanceof LoginActivity);
    }
}
