/*
 * Drives the neighbourhood share wall through its real screens under Robolectric. A signed-in user
 * posts text with optional gallery photos, and each test checks what the wall, "my shares" and the
 * detail screen display, and what lands in the backend's shares and shareReplays tables. share and
 * attach do the posting and leave the new-share screen open. row and text read from the first
 * visible row of list_view. Every test signs in before opening any screen. A photo's upload is
 * left in flight until settle() runs, which sendWaitsForUploadAndDeletedPhotoIsNotPosted uses to
 * catch the refused send.
 */
package com.garlaren.handkerchief;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaren.handkerchief.bean.ShareDetailModel;
import com.garlaren.handkerchief.ui.activity.add.ImageShower;
import com.garlaren.handkerchief.ui.activity.add.MySchoolshareActivity;
import com.garlaren.handkerchief.ui.activity.mine.MyshareActivity;
import com.garlaren.handkerchief.ui.activity.schoolshare.ShareDetailActivity;
import com.garlaren.handkerchief.view.MyViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

public class ShareTest extends ScreenTest {

    /** From the wall to NewShareActivity, picks the photos from the gallery, types the text and sends. */
    private Activity share(String text, int photos) throws Exception {
        // The wall is launched fresh on each call, and the screen its new-message button opens is
        // taken with next(). That screen is returned so callers can inspect it or finish it.
        click(launch(MySchoolshareActivity.class), R.id.iv_new_msg);
        Activity a = next();
        for (int i = 0; i < photos; i++) {
            attach(a, i);
            // settle follows each attach so every upload is finished before the next pick and
            // before send; otherwise send is refused with the uploading toast.
            settle();
        }
        type(a, R.id.et_content, text);
        click(a, R.id.tv_send);
        return a;
    }

    /** Picks photo i from the gallery on NewShareActivity; its upload is left in flight. */
    private void attach(Activity a, int i) throws Exception {
        // Each index writes its own PNG file (photo0.png, photo1.png), so two attached photos are
        // distinct files.
        File f = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png"));
        click(a, R.id.iv_add_img);
        clickText(a, "从相册选择");
        // Answers the picker intent that the gallery option launched as if it returned RESULT_OK
        // with the file's Uri.
        shadowOf(a).receiveResult(nextIntent(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    private View row(Activity a, int id) {
        ListView list = (ListView) a.findViewById(R.id.list_view);
        // Only child 0, the top laid-out row, is read; with no rows getChildAt gives null and this
        // throws.
        return list.getChildAt(0).findViewById(id);
    }

    private String text(Activity a, int id) {
        return ((TextView) row(a, id)).getText().toString();
    }

    @Test
    public void postWithTwoPhotosShowsOnWallAndInMyShares() throws Exception {
        signIn("13900000001", "abc123");
        share("小区的花开了", 2);
        assertEquals("分享成功", toast());
        Activity wall = next();
        assertTrue(shows(wall, "小区的花开了"));
        assertEquals(2, ((GridView) row(wall, R.id.grid_view)).getAdapter().getCount());
        Map<String, Object> share = backend.store().table("shares").get(0);
        assertEquals("101", share.get("villageId"));
        // Each uploaded path is followed by ';', so two photos give two upload/life/<digits>.png;
        // segments, trailing semicolon included.
        assertTrue(((String) share.get("pictures")).matches("upload/life/\\d+\\.png;upload/life/\\d+\\.png;"));
        // The source file is still there after upload, and its first byte is still 0x89, the start
        // of the PNG signature.
        assertEquals((byte) 0x89, Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo0.png").toPath())[0]);
        Activity mine = launch(MyshareActivity.class);
        assertTrue(shows(mine, "小区的花开了"));
        assertTrue(shows(mine, "共2张"));
        assertTrue(shows(mine, "今天"));
    }

    @Test
    public void sendWaitsForUploadAndDeletedPhotoIsNotPosted() throws Exception {
        signIn("13900000001", "abc123");
        click(launch(MySchoolshareActivity.class), R.id.iv_new_msg);
        Activity a = next();
        type(a, R.id.et_content, "旧书免费送");
        attach(a, 0);
        click(a, R.id.tv_send);
        assertEquals("图片正在上传，请稍候", toast());
        assertTrue(backend.store().table("shares").isEmpty());
        attach(a, 1);
        settle();
        ((ViewGroup) a.findViewById(R.id.ll_container)).getChildAt(0).findViewById(R.id.iv_del).performClick();
        click(a, R.id.tv_send);
        assertTrue(((String) backend.store().table("shares").get(0).get("pictures")).matches("upload/life/\\d+\\.png;"));
    }

    @Test
    public void neighbourLikesAndComments() throws Exception {
        signIn("13900000001", "abc123");
        share("谁有梯子借用一下", 0);
        // A second user in the same village, 101, likes and comments. A second like on the same
        // share must be refused.
        signInWithVillage("13900000002", "abc123", "101");
        Activity wall = launch(MySchoolshareActivity.class);
        row(wall, R.id.iv_agree).performClick();
        settle();
        assertEquals("点赞成功", toast());
        assertEquals("1", text(wall, R.id.tv_people));
        row(wall, R.id.iv_agree).performClick();
        settle();
        assertEquals("您已经赞过了", toast());
        row(wall, R.id.iv_comment).performClick();
        Activity detail = next();
        type(detail, R.id.et_comment, "我家有，来拿吧");
        click(detail, R.id.bt_comment);
        assertEquals("评论成功", toast());
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_comment)).getText().toString());
        assertTrue(shows(detail, "我家有，来拿吧"));
        List<Map<String, Object>> replies = backend.store().table("shareReplays");
        // Two rows are expected here after one like and one comment.
        assertEquals(2, replies.size());
        click(detail, R.id.iv_back);
        // Restarting the wall makes it show the new like summary, comment count and liker avatar
        // without relaunching it.
        new Instrumentation().callActivityOnRestart(wall);
        settle();
        assertEquals("等1人赞过", text(wall, R.id.tv_zan));
        assertEquals("1", text(wall, R.id.tv_comment));
        assertEquals(1, ((GridView) row(wall, R.id.grid_agree)).getAdapter().getCount());
        signIn("13900000001", "abc123");
        clickText(launch(MyshareActivity.class), "谁有梯子借用一下");
        detail = next();
        assertTrue(shows(detail, "我家有，来拿吧"));
        // Opened by the author from the own-shares list, the detail screen keeps ll_comment
        // hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_comment).getVisibility());
    }

    @Test
    public void likeOnShareWithoutCountShowsOne() throws Exception {
        signIn("13900000001", "abc123");
        share("周末有集市", 0);
        ShareDetailModel model = (ShareDetailModel) ((ListView) next().findViewById(R.id.list_view)).getItemAtPosition(0);
        // An empty agreeNum must be read as zero, so one like shows "1".
        model.agreeNum = "";
        Activity detail = launch(new Intent(RuntimeEnvironment.getApplication(), ShareDetailActivity.class)
                .putExtra("shareDetailModel", model).putExtra("flag", "0"));
        click(detail, R.id.iv_agree);
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_people)).getText().toString());
    }

    @Test
    public void olderDayShowsItsMonth() throws Exception {
        signIn("13900000001", "abc123");
        share("春天到了", 0);
        share("樱花开了", 0);
        // The timestamps are rewritten straight in the store to an older day, so the list must
        // label it with its month, not "today".
        for (Map<String, Object> s : backend.store().table("shares")) s.put("createTime", "2020-03-15 10:00:00");
        Activity mine = launch(MyshareActivity.class);
        assertTrue(shows(mine, "03月"));
    }

    @Test
    public void pictureOpensInViewerAndPages() throws Exception {
        signIn("13900000001", "abc123");
        share("两张照片", 2);
        Activity wall = next();
        ((GridView) row(wall, R.id.grid_view)).getChildAt(0).findViewById(R.id.iv_img).performClick();
        Intent intent = nextIntent();
        assertEquals(ImageShower.class.getName(), intent.getComponent().getClassName());
        MyViewPager pager = (MyViewPager) launch(intent).findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        // The viewer opens on the clicked first picture, and one step right reaches the second,
        // showing both photos are paged.
        pager.arrowScroll(View.FOCUS_RIGHT);
        settle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void emptyShareAndEmptyCommentAreRefused() throws Exception {
        signIn("13900000001", "abc123");
        Activity a = share("", 0);
        assertEquals("要填写分享的内容哦！", toast());
        assertTrue(backend.store().table("shares").isEmpty());
        // Closes the refused new-share screen before the next share launches a fresh wall.
        a.finish();
        share("有空一起打球", 0);
        row(next(), R.id.iv_comment).performClick();
        Activity detail = next();
        click(detail, R.id.bt_comment);
        assertEquals("评论内容不能为空！", toast());
        assertTrue(backend.store().table("shareReplays").isEmpty());
    }
}
