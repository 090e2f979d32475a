/*
 * Drives the neighbour-help screens end to end against the backend. Users sign in to village 101
 * and publish requests through the publish form, then browse, filter, grab, confirm, comment on,
 * cancel and complain about them. Each test mixes UI steps with direct reads and edits of backend
 * store rows, so the checks cover both what a screen shows and what the backend recorded. The
 * helpers chain: post fills and submits the form opened through lifebang, then returns the stored
 * row found by title, which later steps read or edit. Tests that pull or tap lists send raw touch
 * events through drag, pull and tap.
 */
package com.garlaren.handkerchief;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.garlaren.handkerchief.ui.activity.add.ToatalActivity;
import com.garlaren.handkerchief.ui.activity.lifebang.CommentActivity;
import com.garlaren.handkerchief.ui.activity.lifebang.MyhelpOrderActivity;
import com.garlaren.handkerchief.ui.activity.mine.LifebangActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

public class LifeHelpTest extends ScreenTest {
    /**
     * Two mobiles: tests sign in as A to publish and as B to act as the neighbour.
     */
    private static final String A = "13900000001", B = "13900000002";

    /**
     * Every user here signs in with the same password into village 101, so A and B see each
     * other's requests unless a row's village is changed.
     */
    private Map<String, Object> signIn(String mobile) throws Exception {
        return signInWithVillage(mobile, "abc123", "101");
    }

    /**
     * Opens ToatalActivity on page 1, the tab that lists the village's help requests with their
     * category labels.
     */
    private Activity helpTab() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), ToatalActivity.class).putExtra("page", 1));
    }

    /**
     * Opens LifebangActivity, clicks the entry view with the given id and returns the screen that
     * click started; the entries used here open the publish form, the user's own requests and the
     * user's grabs.
     */
    private Activity lifebang(int entry) {
        click(launch(LifebangActivity.class), entry);
        return next();
    }

    /**
     * Java tries overloads without varargs first, so a call with two strings lands here rather
     * than on the base class's form post.
     */
    private Map<String, Object> post(String title, String category) {
        return post(lifebang(R.id.ll_fbqz), title, category);
    }

    /**
     * Fills the title, a detail made of the title plus a suffix, a reward of 5 and an address,
     * picks the category by its label, submits and expects the success toast; the returned
     * lifeHelps row, matched by title, is what tests read lifeId from or edit to set up later
     * states.
     */
    private Map<String, Object> post(Activity a, String title, String category) {
        type(a, R.id.ed_helpTitle, title);
        type(a, R.id.et_contextDetail, title + "，谢谢");
        type(a, R.id.et_reward, "5");
        type(a, R.id.ed_addressdetail, "3栋1单元");
        clickText(a, category);
        click(a, R.id.button);
        assertEquals("发布求助成功", toast());
        return backend.store().row("lifeHelps", "lifeTitle", title);
    }

    @Test
    public void browseTheVillagesRequestsByCategoryAndOpenOne() throws Exception {
        signIn(A);
        post("修水管", "维修");
        post("取快递", "跑腿");
        // The third request gets village 102 in its row, so a user of village 101 must not see it.
        post("别村的事", "跑腿").put("villageId", "102");
        // B lives in the same village 101, so only the first two requests should be listed.
        signIn(B);
        Activity home = helpTab();
        assertTrue(shows(home, "修水管") && shows(home, "取快递") && shows(home, "维修"));
        assertFalse(shows(home, "别村的事"));
        // Clicking a category label filters the list to that category.
        clickText(home, "跑腿");
        assertTrue(shows(home, "取快递"));
        assertFalse(shows(home, "修水管"));
        clickText(home, "取快递");
        Activity detail = next();
        assertTrue(shows(detail, "取快递，谢谢") && shows(detail, "￥5粮票") && shows(detail, "抢单"));
        // Without CALL_PHONE granted, the first call attempt only requests the permission; after
        // the grant, the same steps must start an ACTION_CALL Activity.
        click(detail, R.id.bu_sure);
        clickText(detail, "呼叫");
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(detail, R.id.bu_sure);
        clickText(detail, "呼叫");
        assertEquals(Intent.ACTION_CALL, nextIntent().getAction());
    }

    @Test
    public void theChosenCategoryStaysWhenTheScreenComesBack() throws Exception {
        signIn(A);
        post("修水管", "维修");
        post("取快递", "跑腿");
        // Built through a controller rather than launch, so the same instance can be paused and
        // resumed.
        ActivityController<ToatalActivity> c = Robolectric.buildActivity(ToatalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ToatalActivity.class).putExtra("page", 1)).setup();
        settle();
        clickText(c.get(), "跑腿");
        // Pause and resume must keep the chosen category rather than reset the filter.
        c.pause().resume();
        settle();
        assertTrue(shows(c.get(), "取快递"));
        assertFalse(shows(c.get(), "修水管"));
    }

    @Test
    public void aRowTappedWhileTheListRefreshesStaysConsistent() throws Exception {
        signIn(A);
        post("修水管", "维修");
        post("取快递", "跑腿");
        Activity home = helpTab();
        ListView list = (ListView) home.findViewById(R.id.list_view);
        // The backend request count before the drag tells when the refresh has started.
        int seen = backend.requests();
        // Dragging down by 300 pixels starts a refresh of the list.
        drag(list, 300);
        // Advances the looper in 10 ms steps, for at most 5 s of wall time, until the refresh has
        // sent a request or the adapter's count no longer matches the count the ListView last took
        // from it, so the tap lands while the data is changing.
        for (long end = System.currentTimeMillis() + 5000; backend.requests() == seen && list.getAdapter().getCount() == list.getCount()
                && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // tap does not run the looper, so the row is touched before pending refresh work runs;
        // after settling, both rows must still show.
        tap(list, "修水管");
        settle();
        assertTrue(shows(home, "修水管") && shows(home, "取快递"));
    }

    @Test
    public void postARequestWithTwoPhotos() throws Exception {
        signIn(A);
        Activity home = helpTab();
        click(home, R.id.tv_new_help);
        Activity a = next();
        click(a, R.id.iv_add_img1);
        clickText(a, "拍照");
        // The camera result carries no data, so the PNG is written to the EXTRA_OUTPUT file the
        // app passed before the result is delivered.
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
        click(a, R.id.iv_add_img2);
        clickText(a, "从相册选择");
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        File picked = png(new File(a.getCacheDir(), "picked.png"));
        // The picked file's bytes are kept to check that handling the gallery result leaves the
        // user's file unchanged.
        byte[] original = Files.readAllBytes(picked.toPath());
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        settle();
        assertArrayEquals(original, Files.readAllBytes(picked.toPath()));
        assertEquals("图片上传成功了", toast());
        // Tapping the shown photo opens a preview whose image view must hold a drawable.
        a.findViewById(R.id.iv_show_img).performClick();
        assertNotNull(((ImageView) next().findViewById(R.id.iv_image)).getDrawable());
        type(a, R.id.ed_helpTitle, "借梯子");
        type(a, R.id.et_contextDetail, "换灯泡用");
        type(a, R.id.et_reward, "10");
        type(a, R.id.ed_addressdetail, "5栋");
        // Switches the reward unit to the one labelled 元, which the backend row records as
        // rewardType 0.
        click(a, R.id.tv_style);
        clickText(a, "元");
        click(a, R.id.button);
        assertEquals("发布求助成功", toast());
        Map<String, Object> row = backend.store().row("lifeHelps", "lifeTitle", "借梯子");
        assertEquals("0", row.get("rewardType"));
        // pics holds the uploaded paths separated by semicolons, here two of them.
        assertEquals(2, ((String) row.get("pics")).split(";").length);
        home = helpTab();
        assertTrue(shows(home, "借梯子") && shows(home, "￥10元"));
        ImageView image = (ImageView) home.findViewById(R.id.iv_image);
        // The list image loads asynchronously, so settle is repeated up to 50 times until a
        // drawable appears.
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) settle();
        assertNotNull(image.getDrawable());
        clickText(home, "借梯子");
        // The detail screen's grid has one cell per photo.
        assertEquals(2, ((GridView) next().findViewById(R.id.lable_grid_view)).getAdapter().getCount());
    }

    @Test
    public void aPhotoDeletedBeforePostingIsNotSent() throws Exception {
        signIn(A);
        Activity a = lifebang(R.id.ll_fbqz);
        click(a, R.id.iv_add_img1);
        clickText(a, "从相册选择");
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(new File(a.getCacheDir(), "picked.png")))));
        settle();
        // The gallery photo is removed with iv_del before posting, so the posted row's pics must
        // be empty.
        click(a, R.id.iv_del);
        assertEquals("", post(a, "借梯子", "跑腿").get("pics"));
    }

    @Test
    public void aNeighbourGrabsItAndThePublisherConfirmsItSolvedThenDone() throws Exception {
        signIn(A);
        // The lifeId links the request row to the comment row checked at the end.
        String lifeId = (String) post("帮忙搬家", "跑腿").get("lifeId");
        Map<String, Object> b = signIn(B);
        Activity home = helpTab();
        clickText(home, "帮忙搬家");
        // B grabs the request from its detail screen; the row then has publishStatus 3 and B's
        // userId as handler.
        click(next(), R.id.bu_quikily);
        assertEquals("恭喜您，抢单成功啦！", toast());
        Map<String, Object> row = backend.store().row("lifeHelps", "lifeId", lifeId);
        assertEquals("3", row.get("publishStatus"));
        assertEquals(b.get("userId"), row.get("handlerId"));
        Activity grabs = lifebang(R.id.ll_myhelp_order);
        assertTrue(shows(grabs, "我的帮单") && shows(grabs, "帮忙搬家") && shows(grabs, "进行中"));
        signIn(A);
        // A, the publisher, sees the request as in progress and confirms it solved, which must set
        // publishStatus to 5.
        Activity mine = lifebang(R.id.ll_myhelp);
        assertTrue(shows(mine, "帮忙搬家") && shows(mine, "进行中"));
        clickText(mine, "确认解决");
        assertEquals("更新成功", toast());
        assertEquals("5", row.get("publishStatus"));
        assertTrue(shows(mine, "已解决"));
        // The 已完成 tab must list the solved request.
        clickText(mine, "已完成");
        assertTrue(shows(mine, "帮忙搬家"));
        // The comment screen is opened directly with the lifeId extra; a 5-star rating must be
        // stored as score 5 in lifeComments.
        Activity comment = launch(new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("lifeId", lifeId));
        ((RatingBar) comment.findViewById(R.id.rb_rating)).setRating(5);
        type(comment, R.id.et_idea, "很及时");
        click(comment, R.id.tv_commit);
        assertEquals("评价成功", toast());
        assertEquals("5", backend.store().row("lifeComments", "lifeId", lifeId).get("score"));
    }

    @Test
    public void myRequestsLoadTheNextPageWhenPulledUpAndTheFirstWhenPulledDown() throws Exception {
        signIn(A);
        Map<String, Object> first = post("第0件", "跑腿");
        // Eleven copies of the first row, with new ids and titles, give A 12 requests, more than
        // the 10 shown per page.
        for (int i = 1; i <= 11; i++) {
            Map<String, Object> row = new LinkedHashMap<String, Object>(first);
            row.put("lifeId", "p" + i);
            row.put("lifeTitle", "第" + i + "件");
            backend.store().insert("lifeHelps", row);
        }
        Activity mine = lifebang(R.id.ll_myhelp);
        View list = mine.findViewById(R.id.list_view);
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        assertEquals(10, rows.getCount());
        // A pull up while the list is at its top loads nothing new.
        pull(list, -300);
        assertEquals(10, rows.getCount());
        // With row 9 selected, the last of the page, a pull up loads the next page; its two
        // requests, 第1件 and 第0件, replace the first page's ten in the ListView.
        rows.setSelection(9);
        settle();
        pull(list, -300);
        assertEquals(2, rows.getCount());
        assertTrue(shows(mine, "第1件") && shows(mine, "第0件"));
        // A pull down reloads the first page of ten, which again includes 第11件.
        pull(list, 300);
        assertEquals(10, rows.getCount());
        assertTrue(shows(mine, "第11件"));
    }

    @Test
    public void aRowTappedWhileATabReloadsStaysConsistent() throws Exception {
        signIn(A);
        post("修水管", "维修");
        Activity mine = lifebang(R.id.ll_myhelp);
        ListView rows = (ListView) mine.findViewById(R.id.list_view).findViewById(android.R.id.list);
        // Switching to tab btn_02 starts a reload, and the row is tapped before the looper runs,
        // so the tap hits the list while it changes.
        mine.findViewById(R.id.btn_02).performClick();
        tap(rows, "修水管");
        settle();
        assertTrue(shows(mine, "修水管"));
    }

    @Test
    public void aPullThatFailedLetsTheNextPullLoad() throws Exception {
        signIn(A);
        Map<String, Object> row = post("修水管", "维修");
        Activity mine = lifebang(R.id.ll_myhelp);
        View list = mine.findViewById(R.id.list_view);
        // One second of looper time lets delayed work from opening the screen run before the proxy
        // port changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String port = System.getProperty("http.proxyPort");
        // Port 1 on the proxy host keeps this pull's requests from reaching the backend; the
        // finally block restores the port for later requests and for later tests that share the
        // backend.
        System.setProperty("http.proxyPort", "1");
        try {
            pull(list, 300);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // The title is changed in the row, and the next pull must show it, so the failed pull must
        // not leave the list unable to load.
        row.put("lifeTitle", "修好水管");
        pull(list, 300);
        assertTrue(shows(mine, "修好水管"));
    }

    /** Drags across the view by dy pixels and lets the list's refresh finish. */
    private void pull(View v, int dy) {
        // settle waits out the request traffic; the extra second of looper time runs any delayed
        // end of the refresh.
        drag(v, dy);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        // Starts at the view's centre; positive dy drags down and negative dy drags up, with the
        // move and up events stamped 100 and 200 ms after the down.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Touches the list's row that shows the text, as a finger would (down and up, no looper run). */
    private void tap(ListView list, String text) {
        // find matches the exact text among the list's shown descendants; the loop climbs to the
        // row that is the list's direct child, whose bounds give the touch point.
        View row = find(list, text, true);
        while (row.getParent() != list) row = (View) row.getParent();
        long t = SystemClock.uptimeMillis();
        float y = (row.getTop() + row.getBottom()) / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void complainAndCancelPutTheHelperOnTheBlacklist() throws Exception {
        // B signs in first so B's user row exists; A then publishes two requests, and both rows
        // are set to grabbed by B (status 3) so the cancel and complaint actions appear.
        Map<String, Object> b = signIn(B);
        Map<String, Object> a = signIn(A);
        Map<String, Object> first = post("修电脑", "维修"), second = post("买菜", "跑腿");
        for (Map<String, Object> row : new Map[]{first, second}) {
            row.put("publishStatus", "3");
            row.put("handlerId", b.get("userId"));
        }
        Activity mine = lifebang(R.id.ll_myhelp);
        // The first shown cancel action is used, and the test expects it to remove 买菜.
        clickText(mine, "取消求助");
        Activity cancel = next();
        type(cancel, R.id.et_cancleBecause, "不需要了");
        click(cancel, R.id.cb);
        click(cancel, R.id.bt_surecancle);
        assertEquals("删除成功", toast());
        assertEquals(null, backend.store().row("lifeHelps", "lifeTitle", "买菜"));
        mine = lifebang(R.id.ll_myhelp);
        clickText(mine, "投诉对方");
        Activity complaint = next();
        // Submitting an empty reason gives the refusal toast; a reason plus the blacklist box then
        // sets status 9 on the first request and adds one lifeBlacks row from A to B.
        click(complaint, R.id.bt_surecomplaint);
        assertEquals("投诉原因不能为空哦！", toast());
        type(complaint, R.id.et_detail, "没来");
        click(complaint, R.id.chboxBlack);
        click(complaint, R.id.bt_surecomplaint);
        assertEquals("更新成功", toast());
        assertEquals("9", first.get("publishStatus"));
        assertEquals(1, backend.store().table("lifeBlacks").size());
        assertEquals(b.get("userId"), backend.store().row("lifeBlacks", "userId", (String) a.get("userId")).get("blackUserId"));
        // With that blacklist row in place, B's grab of A's new request must be refused.
        post("遛狗", "跑腿");
        signIn(B);
        clickText(helpTab(), "遛狗");
        click(next(), R.id.bu_quikily);
        assertEquals("您与对方有黑名单关系，无法抢单", toast());
    }

    @Test
    public void aMissingTitleOrContentIsRefused() throws Exception {
        signIn(A);
        Activity a = lifebang(R.id.ll_fbqz);
        // Address and reward are filled, but title and content are checked in that order, and
        // neither refusal may store a row.
        type(a, R.id.ed_addressdetail, "3栋");
        type(a, R.id.et_reward, "5");
        click(a, R.id.button);
        assertEquals("请输入求助标题", toast());
        type(a, R.id.ed_helpTitle, "修门锁");
        click(a, R.id.button);
        assertEquals("请输入详细内容", toast());
        assertTrue(backend.store().table("lifeHelps").isEmpty());
    }

    @Test
    public void theOrphanHelpOrderScreensOpen() throws Exception {
        signIn(A);
        Activity orders = launch(MyhelpOrderActivity.class);
        ListView list = (ListView) orders.findViewById(R.id.list_view);
        // Each screen is only opened: next asserts that the row click and each of the three
        // buttons started an Activity, and then builds it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity info = next();
        for (int id : new int[]{R.id.bt_cancel, R.id.bt_complaint, R.id.bt_comment}) {
            click(info, id);
            next();
        }
    }
}
