/*
 * Exercises the message centre's pages: class and school notices on page 0, life posts on page 1
 * and system notices on page 3, plus the write and publish screens. Each test logs in and opens a
 * page through page(). It waits for rows from the stub server, then drives taps, long presses,
 * pulls and load-mores while editing server.db directly to steer what the next request returns.
 * Detail and write screens are started by hand from the recorded intent and handed back, so the
 * list's reload after returning can be checked. Several tests replace App.user's children, classes
 * or roles to reach layout edge cases.
 */
package com.evladex.ding.dong.tuoguan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.activity.MainActivity;
import com.evladex.ding.dong.tuoguan.activity.classgroup.PictrueActivity;
import com.evladex.ding.dong.tuoguan.activity.fragment.HomeFragment;
import com.evladex.ding.dong.tuoguan.activity.fragment.PageFragment2;
import com.evladex.ding.dong.tuoguan.activity.notice.NoticeDetailActivity;
import com.evladex.ding.dong.tuoguan.activity.notice.SysNoticeDetailActivity;
import com.evladex.ding.dong.tuoguan.activity.notice.WriteNoticeActivity;
import com.evladex.ding.dong.tuoguan.activity.page.HomeworkDetailActivity;
import com.evladex.ding.dong.tuoguan.activity.page.HomeworkPublishActivity;
import com.evladex.ding.dong.tuoguan.activity.page.LeaveReplyActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notices, life posts and system notices in the message centre (tab 1). */
public class NoticeJobsTest extends MessageCentreTest {

    @Test
    public void readsClassAndSchoolNoticesAndOpensOne() throws Exception {
        // Gives notice 3 two image files so the detail strip has more than one cell to tap.
        server.db.find("notices", "nid", "3").add("files",
                JsonParser.parseString("[{url:'http://x/a.jpg'},{url:'http://x/b.jpg'}]"));
        // Eleven extra notices of class 1 plus the one the parent sees give 12 rows. The first
        // load shows 10, one load-more reaches 12, and the next reports no more data.
        for (int i = 0; i < 11; i++) notice("1" + i, "1", "旧通知" + i);
        MainActivity main = loginAs("13800000001", "123456");
        Fragment f = page(main, 0);
        ListView lv = list(f.getView(), R.id.listView1);
        waitRows(lv, 10);
        // The added notices carry an older date, so the seeded notice stays at row 0 of a
        // newest-first list.
        assertEquals("一年级一班家长会", rowText(lv, 0, R.id.titleTv));
        // the 16sp title takes its own height, not the row's
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, row(lv, 1).findViewById(R.id.titleTv).getLayoutParams().height);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
        // Both tab colours are checked in one string, so swapping which tab looks selected fails
        // the test.
        assertEquals("ff00a6f0 ff999999", Integer.toHexString(((TextView) tabs.getChildAt(0)).getCurrentTextColor()) + " "
                + Integer.toHexString(((TextView) tabs.getChildAt(1)).getCurrentTextColor()));
        loadMore(lv);
        waitRows(lv, 12);
        loadMore(lv);
        waitToast("没有更多数据了");
        // A notice dated now goes to the top after a pull, and the pull resets the list to a first
        // page of 10 rows.
        JsonObject added = notice("30", "1", "新通知");
        added.addProperty("date", Db.now());
        pull(lv);
        waitFor(() -> "新通知".equals(rowText(lv, 0, R.id.titleTv)));
        assertEquals(10, rows(lv));

        // The page's inner tab_mingpian switches to the list holding one school notice, and
        // tab_chengxin returns to the class list.
        f.getView().findViewById(R.id.tab_mingpian).performClick();
        waitRows(lv, 1);
        assertEquals("寒假放假通知", rowText(lv, 0, R.id.titleTv));
        f.getView().findViewById(R.id.tab_chengxin).performClick();
        waitRows(lv, 10);

        // Notice 3 is row 1 here because the freshly added notice sits at row 0.
        tapRow(lv, 1);
        Intent open = nextIntent(main);
        assertEquals("3", open.getStringExtra("nid"));
        NoticeDetailActivity d = start(NoticeDetailActivity.class, open);
        waitFor(() -> text(d, R.id.titleTv).equals("一年级一班家长会"));
        assertEquals("来自:一年级一班 王芳", text(d, R.id.fromTv) + " " + text(d, R.id.teacherTv));
        // msgIV and phoneIV carry no text; the contact actions are the messageIv and phoneIv views
        // clicked below.
        assertEquals("", texts(d.findViewById(R.id.msgIV)) + texts(d.findViewById(R.id.phoneIV)));
        // Opening the detail adds the reader's user id to the notice's readers.
        assertTrue(server.db.find("notices", "nid", "3").toString().contains("readers\":[\"1\"]"));
        tapImage(d, 1);
        Intent pic = nextIntent(d);
        assertEquals(PictrueActivity.class.getName(), pic.getComponent().getClassName());
        // The picture intent carries every file url together with the tapped index 1.
        assertEquals("http://x/b.jpg 1", pic.getStringArrayListExtra("array").get(1) + " " + pic.getIntExtra("position", 0));
        start(PictrueActivity.class, pic);

        click(d, R.id.messageIv);
        assertEquals("smsto:13800000003", nextIntent(d).getDataString());
        click(d, R.id.phoneIv);
        assertEquals(Intent.ACTION_DIAL, nextIntent(d).getAction());
        // Removing the added notice before going back lets the reload after the hand-back show
        // notice 3 at row 0 again.
        server.db.remove("notices", added);
        click(d, R.id.leftIV);
        handBack(main, open, d);
        waitFor(() -> "一年级一班家长会".equals(rowText(lv, 0, R.id.titleTv)));

        MainActivity pr = loginAs("13800000005", "123456");
        // For this account, the texts of the write, publish and leave entries on pages 0, 1 and 2
        // are all empty.
        assertEquals("", texts(page(pr, 0).getView().findViewById(R.id.tab_write))
                + texts(page(pr, 1).getView().findViewById(R.id.publishHomework))
                + texts(page(pr, 2).getView().findViewById(R.id.forLeaveTv)));
    }

    @Test
    public void refusedNoticePagesAreAskedAgain() throws Exception {
        MainActivity main = loginAs("13800000001", "123456");
        // Page 0 keeps its list under listView1, while pages 1 and 3 use listview.
        refusedPagesAreAskedAgain(list(page(main, 0).getView(), R.id.listView1));
        refusedPagesAreAskedAgain(list(page(main, 1).getView(), R.id.listview));
        refusedPagesAreAskedAgain(list(page(main, 3).getView(), R.id.listview));
    }

    @Test
    public void messageCentreComesBackWithItsViewMadeAnew() throws Exception {
        MainActivity main = loginAs("13800000001", "123456");
        page(main, 0);
        Fragment pages = main.getSupportFragmentManager().findFragmentByTag("1");
        // Detaching and reattaching recreates the page's view, so the wait looks the list up again
        // through pages.getView() instead of holding the old one.
        main.getSupportFragmentManager().beginTransaction().detach(pages).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(pages).commitNow();
        waitFor(() -> "一年级一班家长会".equals(rowText(list(pages.getView(), R.id.listView1), 0, R.id.titleTv)));
    }

    @Test
    public void tabsOpenWithoutChildrenOrClasses() throws Exception {
        // a parent whose children, or a teacher whose classes, the server leaves out
        MainActivity parent = loginAs("13800000001", "123456");
        // With children set to null, the home fragment's refresh and the contacts tab must not
        // throw, and the contacts main layout stays invisible.
        App.user.setChildren(null);
        page(parent, 0);
        ((HomeFragment) parent.getSupportFragmentManager().findFragmentByTag("0")).onRefresh();
        click(parent, R.id.tab_chengxin2);
        settle();
        assertEquals(View.INVISIBLE, parent.getSupportFragmentManager().findFragmentByTag("2").getView()
                .findViewById(R.id.mainLayout).getVisibility());
        App.user.setDefaultChild(null); // and so no default child: back to the home tab
        homeTab(parent).performClick();
        settle();
        MainActivity teacher = loginAs("13800000003", "123456");
        // For the teacher account, null classes leave the page fragment's middle layout invisible,
        // and the home refresh must still run.
        App.user.setClasses(null);
        page(teacher, 0);
        assertEquals(View.INVISIBLE, teacher.getSupportFragmentManager().findFragmentByTag("1").getView()
                .findViewById(R.id.middleLayout).getVisibility());
        click(teacher, R.id.tab_chengxin2);
        ((HomeFragment) teacher.getSupportFragmentManager().findFragmentByTag("0")).onRefresh();
        settle();
        App.user.setDefaultClass(null);
        homeTab(teacher).performClick();
        settle();
    }

    /** The bottom bar's home tab (the message centre's page has a tab of the same id). */
    private static View homeTab(MainActivity main) {
        // Searching from tab_chengxin2's parent reaches the bottom bar's tab instead of the page's
        // tab with the same id.
        return ((View) main.findViewById(R.id.tab_chengxin2).getParent()).findViewById(R.id.tab_chengxin);
    }

    @Test
    public void hidesOrDeletesNotice() throws Exception {
        MainActivity main = loginAs("13800000001", "123456");
        ListView lv = list(page(main, 0).getView(), R.id.listView1);
        waitRows(lv, 1);
        longPressDelete(lv, 0);
        waitToast("操作成功");
        waitRows(lv, 0);
        // A parent's long press only hides the notice: it stays on the server with the parent's id
        // 1 in hidden.
        assertEquals("[\"1\"]", server.db.find("notices", "nid", "3").get("hidden").toString());

        // Notice 31 is older than notice 3, so the teacher account sees it at row 1. Deleting it
        // on the server before the long press gives the already-deleted toast.
        notice("31", "1", "另一条通知");
        MainActivity t = loginAs("13800000003", "123456");
        ListView tl = list(page(t, 0).getView(), R.id.listView1);
        waitRows(tl, 2);
        server.db.remove("notices", server.db.find("notices", "nid", "31"));
        longPressDelete(tl, 1);
        waitToast("该通知已被删除");

        tapRow(tl, 0);
        Intent open = nextIntent(t);
        // isown 1 marks the teacher account as the author; its detail screen deletes the notice
        // through img2IV's menu.
        assertEquals(1, open.getIntExtra("isown", 0));
        NoticeDetailActivity d = start(NoticeDetailActivity.class, open);
        // Clears the toasts so waitToast cannot match the earlier 操作成功 from the parent's hide.
        ShadowToast.reset();
        click(d, R.id.img2IV);
        popup().getContentView().findViewById(R.id.llHeader).performClick();
        waitToast("操作成功");
        assertEquals(null, server.db.find("notices", "nid", "3"));
        handBack(t, open, d);
        waitRows(tl, 0);
    }

    @Test
    public void teacherWritesClassNoticeWithPhotos() throws Exception {
        MainActivity main = loginAs("13800000003", "123456");
        Fragment f = page(main, 0);
        ListView lv = list(f.getView(), R.id.listView1);
        assertTrue(clickText(f.getView(), "写通知"));
        Intent open = nextIntent(main);
        WriteNoticeActivity w = start(WriteNoticeActivity.class, open);
        assertEquals("发送给:一年级一班", text(w, R.id.publishDestationTv));
        // The title is checked before the content.
        click(w, R.id.sure);
        assertEquals("请填写标题", toast());
        type(w, R.id.titleEt, "运动会");
        click(w, R.id.sure);
        assertEquals("请填写内容", toast());
        addPhotos(w, () -> tapAddCell(w));
        // Two photos are added and cell 0 is removed, so the stored notice keeps one file.
        removePhoto(find(w.findViewById(R.id.imageGallery), GridView.class), 0);
        type(w, R.id.contentEt, "周五开运动会");
        click(w, R.id.sure);
        waitToast("发送通知成功");
        JsonObject n = server.db.find("notices", "title", "运动会");
        assertEquals("1 1", n.get("depid").getAsString() + " " + n.getAsJsonArray("files").size());
        handBack(main, open, w);
        waitFor(() -> "运动会".equals(rowText(lv, 0, R.id.titleTv)));
    }

    @Test
    public void readsLifePostsAndOpensOne() throws Exception {
        // Gives life post 2 one image so its detail strip has a cell to tap.
        server.db.find("homeworks", "nid", "2").add("files", JsonParser.parseString("[{url:'http://x/c.jpg'}]"));
        MainActivity main = loginAs("13800000001", "123456");
        ListView lv = list(page(main, 1).getView(), R.id.listview);
        waitRows(lv, 2);
        assertEquals("数学作业", rowText(lv, 0, R.id.textView2));
        tapRow(lv, 0);
        Intent open = nextIntent(main);
        HomeworkDetailActivity d = start(HomeworkDetailActivity.class, open);
        waitFor(() -> text(d, R.id.titleTv).equals("数学作业"));
        assertEquals("完成练习册第12页。", text(d, R.id.contentTv));
        tapImage(d, 0);
        assertEquals("http://x/c.jpg", nextIntent(d).getStringArrayListExtra("array").get(0));
        // With CALL_PHONE granted the button places a call directly; once denied, it falls back to
        // the dialer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(d, R.id.big_phone_bt);
        Intent call = nextIntent(d);
        assertEquals(Intent.ACTION_CALL + " tel:13800000003", call.getAction() + " " + call.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(d, R.id.big_phone_bt);
        assertEquals(Intent.ACTION_DIAL, nextIntent(d).getAction());
        // Dating life post 1 now moves it to row 0 in the reload after returning.
        server.db.find("homeworks", "nid", "1").addProperty("date", Db.now());
        click(d, R.id.title_back);
        handBack(main, open, d);
        waitFor(() -> "语文作业".equals(rowText(lv, 0, R.id.textView2)));
    }

    @Test
    public void teacherPublishesLifePostWithPhotos() throws Exception {
        MainActivity main = loginAs("13800000003", "123456");
        Fragment f = page(main, 1);
        ListView lv = list(f.getView(), R.id.listview);
        assertTrue(clickText(f.getView(), "发布生活"));
        Intent open = nextIntent(main);
        HomeworkPublishActivity w = start(HomeworkPublishActivity.class, open);
        click(w, R.id.kemRL);
        // Row 2 of the time dialog sets the label, and the stored title becomes that label
        // followed by 生活.
        tapDialogRow(R.id.roleListView, 2);
        assertEquals("晚上", text(w, R.id.kemuTv));
        click(w, R.id.rightTv);
        assertEquals("请填写内容", toast());
        addPhotos(w, () -> tapAddCell(w));
        // This time cell 1 is removed, which still leaves one file.
        removePhoto(find(w.findViewById(R.id.imageGallery), GridView.class), 1);
        type(w, R.id.contentEt, "晚饭后散步");
        // With the teacher's classes emptied the server refuses the post; restoring class 1 lets
        // the retry succeed.
        server.db.find("users", "userid", "3").add("classes", new JsonArray());
        click(w, R.id.rightTv);
        waitToast("发布生活内容失败");
        server.db.find("users", "userid", "3").add("classes", JsonParser.parseString("['1']"));
        click(w, R.id.rightTv);
        waitToast("发布生活内容成功");
        JsonObject n = server.db.find("homeworks", "title", "晚上生活");
        assertEquals("晚饭后散步 1", n.get("content").getAsString() + " " + n.getAsJsonArray("files").size());
        handBack(main, open, w);
        waitFor(() -> "晚上生活".equals(rowText(lv, 0, R.id.textView2)));
    }

    @Test
    public void classPanelWithSixClassesOrNoClassList() throws Exception {
        loginAs("13800000003", "123456");
        // Six copies of the first class force a second panel row on each of the three screens, and
        // its placeholder cell must stay invisible.
        App.user.setClasses(new ArrayList<>(Collections.nCopies(6, App.user.getClasses().get(0))));
        for (Activity a : new Activity[] { start(WriteNoticeActivity.class), start(HomeworkPublishActivity.class),
                start(LeaveReplyActivity.class) }) {
            ViewGroup row2 = (ViewGroup) ((ViewGroup) a.findViewById(R.id.middleSelLayout)).getChildAt(1);
            assertEquals(View.INVISIBLE, row2.getChildAt(0).getVisibility()); // the "text" placeholder
        }
        // With classes set to null, each screen only has to start without throwing.
        App.user.setClasses(null);
        start(WriteNoticeActivity.class);
        start(HomeworkPublishActivity.class);
        start(LeaveReplyActivity.class);
    }

    @Test
    public void tabPanelsWithSixClassesOrChildrenHideEveryPlaceholder() throws Exception {
        loginAs("13800000003", "123456");
        // Six classes and six roles for the teacher account, then six children for the parent
        // account, fill every panel past one row.
        App.user.setClasses(new ArrayList<>(Collections.nCopies(6, App.user.getClasses().get(0))));
        App.user.setRoles(new ArrayList<>(Collections.nCopies(6, App.user.getRoles().get(0))));
        assertNoPlaceholderShown(start(MainActivity.class));
        loginAs("13800000001", "123456");
        App.user.setChildren(new ArrayList<>(Collections.nCopies(6, App.user.getChildren().get(0))));
        assertNoPlaceholderShown(start(MainActivity.class));
    }

    /** Opens the home, message-centre and contacts tabs and a PageFragment2; no panel cell in them shows "text". */
    private void assertNoPlaceholderShown(MainActivity main) throws Exception {
        click(main, R.id.tab_mingpian);
        click(main, R.id.tab_chengxin2);
        // PageFragment2 is added straight into main_content so that its panel is checked alongside
        // the tabs.
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_content, new PageFragment2()).commitNow();
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            assertNull(f.getClass().getSimpleName(), withText(f.getView(), "text"));
    }

    @Test
    public void deletesLifePost() throws Exception {
        MainActivity main = loginAs("13800000001", "123456");
        ListView lv = list(page(main, 1).getView(), R.id.listview);
        waitRows(lv, 2);
        longPressDelete(lv, 0);
        waitToast("操作成功");
        waitRows(lv, 1);
        // Hiding life post 2 leaves one row for the parent, with the parent's id recorded in
        // hidden.
        assertEquals("[\"1\"]", server.db.find("homeworks", "nid", "2").get("hidden").toString());

        MainActivity t = loginAs("13800000003", "123456");
        ListView tl = list(page(t, 1).getView(), R.id.listview);
        waitRows(tl, 2);
        tapRow(tl, 0);
        Intent open = nextIntent(t);
        HomeworkDetailActivity d = start(HomeworkDetailActivity.class, open);
        // Clears the toasts so the parent's earlier 操作成功 cannot satisfy the wait for the teacher's
        // delete.
        ShadowToast.reset();
        click(d, R.id.title_img2);
        popup().getContentView().findViewById(R.id.llHeader).performClick();
        waitToast("操作成功");
        assertEquals(null, server.db.find("homeworks", "nid", "2"));
        handBack(t, open, d);
        waitRows(tl, 1);
    }

    @Test
    public void readsSystemNotices() throws Exception {
        MainActivity main = loginAs("13800000002", "654321");
        ListView lv = list(page(main, 3).getView(), R.id.listview);
        waitRows(lv, 2);
        assertEquals("系统升级通知", rowText(lv, 0, R.id.textView1));
        tapRow(lv, 0);
        Intent open = nextIntent(main);
        SysNoticeDetailActivity d = start(SysNoticeDetailActivity.class, open);
        // Title, source, date and content are joined into one string so that a mismatch shows them
        // all.
        assertEquals("系统升级通知 来自:系统通知 2024-01-05 12:00:00 系统将于本周日凌晨2点至4点进行升级维护。", text(d, R.id.titleTv)
                + " " + text(d, R.id.fromTv) + " " + text(d, R.id.dateTv) + " " + text(d, R.id.contentTv));
        assertEquals("", texts(d.findViewById(R.id.msgIV)) + texts(d.findViewById(R.id.phoneIV)));
        // A system notice dated now must head the list in the reload after the hand-back.
        server.db.insert("systemnotices", JsonParser.parseString("{nid:'s3',ntitle:'新功能',ncontent:'请假上线',ntime:'"
                + Db.now() + "',hidden:[]}").getAsJsonObject());
        click(d, R.id.leftIV);
        handBack(main, open, d);
        waitFor(() -> "新功能".equals(rowText(lv, 0, R.id.textView1)));
    }
}
