/*
 * Drives the class-circle screens end to end against the stub server in `server`, asserting on
 * both the shown views and the server's database rows. Tests that read topics go through
 * openCircle, which logs in, switches to the fragment tagged "3", clicks its circle tile and waits
 * until the topic list has rows. swipeMenu exposes a row's hidden menu by setting its offset
 * instead of dragging, then clicks a button by its label. string reads any JSON field as text, so
 * stored rows can be compared with one joined string. Loads finish asynchronously, so results are
 * polled with waitFor after each action.
 */
package com.evladex.ding.dong.tuoguan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.evladex.ding.dong.tuoguan.activity.MainActivity;
import com.evladex.ding.dong.tuoguan.activity.classgroup.ClassGroupActivity;
import com.evladex.ding.dong.tuoguan.activity.classgroup.ClassGroupTopicActivity;
import com.evladex.ding.dong.tuoguan.activity.classgroup.ClassGroupTopicDetailActivity;
import com.evladex.ding.dong.tuoguan.activity.classgroup.PictrueActivity;
import com.evladex.ding.dong.tuoguan.activity.interest.GoodlActivity;
import com.evladex.ding.dong.tuoguan.activity.notice.ImageListActivity;
import com.evladex.ding.dong.tuoguan.activity.usercenter.MyPublishActivity;
import com.evladex.ding.dong.tuoguan.activity.usercenter.UserInfoActivty;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The class circle (tab 3), posting, moderating, the coming-soon tiles and my posts. */
public class CircleJobsTest extends AppTest {

    /**
     * Clicks the tab, then waits for the fragment tagged "3" to be added before reading its view;
     * reading it at once could hit a null fragment because the switch is applied later.
     */
    private View circleTab(MainActivity main) throws Exception {
        click(main, R.id.tab_mingpian2);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("3") != null);
        return main.getSupportFragmentManager().findFragmentByTag("3").getView();
    }

    /** Logs in, opens tab 3 and its 班级圈 tile, and waits for the topics. */
    private ClassGroupActivity openCircle(String phone, String pass) throws Exception {
        MainActivity main = loginAs(phone, pass);
        circleTab(main).findViewById(R.id.questionView).performClick();
        ClassGroupActivity circle = next(main, ClassGroupActivity.class);
        // Waiting for a non-zero count makes sure the asynchronous topic load has finished, so
        // callers can address rows 0 and 1 straight away.
        waitFor(() -> topics(circle).getCount() > 0);
        return circle;
    }

    private static ListView topics(Activity a) {
        return a.findViewById(R.id.classGroupListView);
    }

    /** Drags a row open and clicks one of its menu buttons. */
    private static void swipeMenu(ListView lv, int position, String button) {
        // The cast requires the list's rows to be SwipeMenuLayout views; an offset equal to the
        // full menu width leaves the menu fully open, as a finished drag would, so clickText can
        // find the button, whose label must match exactly, inner space included.
        SwipeMenuLayout row = (SwipeMenuLayout) shownRow(lv, position);
        row.setOffset(row.getMenuWidth());
        clickText(row, button);
    }

    private static String string(JsonObject o, String k) {
        // Primitive values come back as plain strings, so the number 1 reads "1", while arrays and
        // objects come back as JSON text; a missing key throws NullPointerException, because
        // Gson's get returns null for it.
        return o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString();
    }

    @Test
    public void teacherReadsTheCircleAndOpensATopic() throws Exception {
        // The two expected rows put the newer topic first, so the list is checked in newest-first
        // order.
        ClassGroupActivity circle = openCircle("13800000003", "123456");
        assertEquals("班级圈", text(circle, R.id.titleTv));
        assertEquals("李娜|2024-01-13 20:00:00|周末亲子活动|有没有家长周末一起带孩子去西湖边放风筝？,"
                + "王芳|2024-01-12 17:00:00|本周班级之星|恭喜张小明同学获得本周班级之星！", shownRows(topics(circle)));

        // the class's group-buy banner opens the offer
        View banner = circle.findViewById(R.id.icv_topView);
        // The banner turns visible only once its data has arrived; it is then measured and laid
        // out at a fixed 480 by 300 pixels before its children are read and clicked.
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        banner.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 480, 300);
        assertEquals("少儿创意美术课(10课时)", text(banner, R.id.textView1));
        assertEquals("已有40人购买", text(banner, R.id.textView4));
        banner.findViewById(R.id.textView3).performClick();
        // The buy text starts GoodlActivity, and the offer's id travels as the string extra
        // "goodid".
        Intent offer = nextIntent(circle);
        assertEquals(GoodlActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("1", offer.getStringExtra("goodid"));

        // Row 1 is the older topic, whose server id is 1, so the detail intent must carry "1" as
        // topicid.
        tapShown(topics(circle), 1);
        ClassGroupTopicDetailActivity detail = next(circle, ClassGroupTopicDetailActivity.class);
        assertEquals("1", detail.getIntent().getStringExtra("topicid"));
        View page = detail.getSupportFragmentManager().getFragments().get(0).getView();
        // The detail page is the first fragment; waiting on its content text covers the
        // asynchronous detail fetch before the title and author line are checked.
        waitFor(() -> text(page, R.id.contentTv).equals("恭喜张小明同学获得本周班级之星！"));
        assertEquals("本周班级之星", text(page, R.id.titleTv));
        assertEquals("来自王芳  2024-01-12 17:00:00", text(page, R.id.halfTitleTv));
        // A topic with no attachments hides the image area entirely.
        assertEquals(View.GONE, page.findViewById(R.id.imageLayout).getVisibility());

        click(detail, R.id.commentLy);
        // Opening the comments adds a second fragment, so the size reaching 2 shows it is attached
        // before its view is taken from index 1.
        waitFor(() -> detail.getSupportFragmentManager().getFragments().size() == 2);
        View comments = detail.getSupportFragmentManager().getFragments().get(1).getView();
        // The comment header's count is awaited because the comment list loads asynchronously; the
        // expected rows show the later comment first.
        waitFor(() -> text(comments, R.id.textView1).equals("全部评论(2)"));
        assertEquals("李娜|2024-01-12 19:10:00|真棒！,张伟|2024-01-12 18:00:00|谢谢王老师！",
                shownRows((ListView) comments.findViewById(R.id.listview)));
    }

    @Test
    public void teacherPostsATopicWithAPhoto() throws Exception {
        ClassGroupActivity circle = openCircle("13800000003", "123456");
        // The add button starts the post screen for a result with request code 501; Robolectric
        // only records the start, so the test launches the screen itself from the captured intent.
        click(circle, R.id.rightIV);
        ShadowActivity.IntentForResult add = shadowOf(circle).getNextStartedActivityForResult();
        assertEquals(501, add.requestCode);
        ClassGroupTopicActivity post = start(ClassGroupTopicActivity.class, add.intent);

        // twice: the photo cell, then 图库 in the sheet; the picker hands back one path
        GridView grid = post.findViewById(R.id.mGridView);
        for (int i = 0; i < 2; i++) {
            tap(grid, i);
            settle();
            clickText(post.getWindow().getDecorView(), "图库");
            ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
            assertEquals(ImageListActivity.class.getName(), pick.intent.getComponent().getClassName());
            // Each pass writes a real 8 by 8 PNG into the cache dir, so the upload reads an actual
            // file, and hands its absolute path back in the "multiImagePath" extra.
            File photo = new File(post.getCacheDir(), "kite" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().putExtra("multiImagePath", photo.getAbsolutePath()));
            // The lambda cannot capture the loop variable, so the expected count is copied into a
            // final local; it is 1 after the first pass and 2 after the second, proving each photo
            // reached the server.
            int uploads = i + 1;
            waitFor(() -> server.db.rows("uploads").size() == uploads);
            settle();
        }
        // the first photo is removed before sending; the strip's delayed scroll comes before its next frame
        tap(grid, 0);
        tapDialog(R.id.sure);
        idleFor(20);

        type(post, R.id.titleEt, "放风筝");
        type(post, R.id.contentEt, "周六上午西湖见");
        // A successful send shows its toast, finishes the screen and sets RESULT_OK for the
        // circle.
        click(post, R.id.sureRl);
        waitToast("发布成功");
        assertTrue(post.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        JsonObject row = server.db.find("topics", "title", "放风筝");
        // One joined string checks the content, class depid 1, author userid 3 and the author's
        // nickname stored with the topic.
        assertEquals("周六上午西湖见|1|3|王芳", string(row, "content") + "|" + string(row, "depid") + "|" + string(row, "userid")
                + "|" + string(row, "nickname"));
        // Only upload 1, the second photo, is attached, because the first was removed before
        // sending; its URL is the server's base URL, "/files/" and the stored file name.
        String url = server.baseUrl() + "/files/" + string(server.db.rows("uploads").get(1), "name");
        assertEquals("[\"" + url + "\"]", string(row, "attachs"));

        // back on the circle the list is reloaded, and the new topic shows its photo
        shadowOf(circle).receiveResult(add.intent, Activity.RESULT_OK, null);
        waitFor(() -> topics(circle).getCount() == 3);
        assertTrue(shownRows(topics(circle)).startsWith("王芳|" + string(row, "addtime") + "|放风筝|周六上午西湖见,"));
        tapShown(topics(circle), 0);
        ClassGroupTopicDetailActivity detail = next(circle, ClassGroupTopicDetailActivity.class);
        View page = detail.getSupportFragmentManager().getFragments().get(0).getView();
        waitFor(() -> text(page, R.id.titleTv).equals("放风筝"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.imageLayout).getVisibility());
        // Tapping the first image starts PictrueActivity with the topic's image URLs in "array",
        // here just the one attached.
        tap((GridView) page.findViewById(R.id.mGridView), 0);
        Intent viewer = nextIntent(detail);
        assertEquals(PictrueActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(java.util.Collections.singletonList(url), viewer.getStringArrayListExtra("array"));
    }

    @Test
    public void postNeedsTitleAndContentAndAnUnmutedAuthor() throws Exception {
        ClassGroupActivity circle = openCircle("13800000003", "123456");
        // The post screen is started directly, with no result request, because only validation and
        // refusal are checked here.
        ClassGroupTopicActivity post = start(ClassGroupTopicActivity.class, new Intent(circle, ClassGroupTopicActivity.class));
        click(post, R.id.sureRl);
        // Validation reports an empty title first and, once a title is typed, an empty content.
        assertEquals("请填写标题", toast());
        type(post, R.id.titleEt, "放风筝");
        click(post, R.id.sureRl);
        assertEquals("请填写内容", toast());

        // A mutes row for userid 3 makes the server refuse this author's post: the failure toast
        // shows, the screen stays open and no topic row is written.
        server.db.insert("mutes", new com.google.gson.Gson().fromJson("{userid:'3',by:'5'}", JsonObject.class));
        type(post, R.id.contentEt, "周六上午西湖见");
        click(post, R.id.sureRl);
        waitToast("发布失败");
        assertFalse(post.isFinishing());
        assertNull(server.db.find("topics", "title", "放风筝"));
    }

    @Test
    public void teacherMutesTheAuthorAndDeletesTheTopic() throws Exception {
        ClassGroupActivity circle = openCircle("13800000003", "123456");
        swipeMenu(topics(circle), 0, "禁 言");      // 周末亲子活动, by 李娜 (userid 2)
        waitToast("操作成功");
        // Muting stores exactly one row, naming the author's userid 2.
        assertEquals(1, server.db.rows("mutes").size());
        assertEquals("2", string(server.db.rows("mutes").get(0), "userid"));

        // Muting leaves the topic in place, so row 0 is still fid 2; deleting it reloads the list
        // down to one row with the other topic on top.
        swipeMenu(topics(circle), 0, "删 帖");
        waitFor(() -> topics(circle).getCount() == 1);
        // The success toast is read only after the reload wait, as the list refresh follows the
        // server's answer.
        assertEquals("操作成功", toast());
        assertNull(server.db.find("topics", "fid", "2"));
        assertTrue(shownRows(topics(circle)).startsWith("王芳|2024-01-12 17:00:00|本周班级之星"));
    }

    @Test
    public void parentMayNotModerateAndARefusalShows() throws Exception {
        ClassGroupActivity circle = openCircle("13800000002", "654321");
        // For a parent the refusal toast is read directly after each click, with no wait; settle
        // then lets queued work run before the rows are checked as unchanged.
        swipeMenu(topics(circle), 0, "删 帖");
        assertEquals("仅校长或老师有此权限操作", toast());
        swipeMenu(topics(circle), 0, "禁 言");
        assertEquals("仅校长或老师有此权限操作", toast());
        settle();
        assertNotNull(server.db.find("topics", "fid", "2"));
        assertEquals(0, server.db.rows("mutes").size());

        // the topic is already gone on the server
        ClassGroupActivity teacher = openCircle("13800000003", "123456");
        // Removing fid 2 after the teacher's list has loaded leaves row 0 pointing at a topic the
        // server no longer has, so the delete is answered with the failure toast.
        server.db.remove("topics", server.db.find("topics", "fid", "2"));
        swipeMenu(topics(teacher), 0, "删 帖");
        waitToast("操作失败");
    }

    @Test
    public void tilesSayComingSoonOrAskForLogin() throws Exception {
        MainActivity main = loginAs("13800000001", "123456");
        View tab = circleTab(main);
        // Tiles that are not open yet show a dialog with the tile's name and a coming-soon line,
        // and closeView dismisses it.
        tab.findViewById(R.id.pageCutView).performClick();
        Dialog dialog = dialog();
        assertEquals("校园圈", text(dialog.getWindow().getDecorView(), R.id.nameTv));
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.textVTV).endsWith("近期开放使用，敬请期待"));
        dialog.findViewById(R.id.closeView).performClick();
        assertFalse(dialog.isShowing());

        tab.findViewById(R.id.internationalView).performClick();
        dialog = dialog();
        // texts joins every text in the dialog, title, close label and message, with bars.
        assertEquals("同城圈|关闭|近期开放使用，敬请期待", texts(dialog.getWindow().getDecorView()));
        tab.findViewById(R.id.moreView).performClick();
        // assertSame shows that a further tile click returns the very same Dialog object rather
        // than a new one.
        assertSame(dialog, dialog());

        // With App.user cleared, the circle tile only shows the login toast and starts no
        // activity.
        App.user = null;
        tab.findViewById(R.id.questionView).performClick();
        assertEquals("用户未登录", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void parentSeesOwnPostsAndOpensOne() throws Exception {
        loginAs("13800000002", "654321");
        // UserInfoActivty is started directly after login; its publish entry leads to the list of
        // the user's own topics.
        UserInfoActivty info = start(UserInfoActivty.class);
        click(info, R.id.publish);
        MyPublishActivity mine = next(info, MyPublishActivity.class);
        ListView lv = mine.findViewById(R.id.listview);
        waitFor(() -> lv.getAdapter().getCount() > 0);
        assertEquals("我的发布", text(mine, R.id.titleTv));
        assertEquals("李娜|2024-01-13 20:00:00|周末亲子活动|有没有家长周末一起带孩子去西湖边放风筝？", shownRows(lv));
        // Only the parent's own topic is listed, and tapping it starts the detail screen with its
        // id 2 as topicid.
        tapShown(lv, 0);
        Intent open = nextIntent(mine);
        assertEquals(ClassGroupTopicDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("topicid"));
    }
}
