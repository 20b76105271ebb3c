/*
 * Drives older notice, note, page and homework screens straight from hand-built intents and checks
 * each action three ways: by the toast shown, by the next intent started, or by the record in the
 * test server's database. Each test logs in as one account and starts a screen with the extras its
 * code reads (depid, nid, ischool, page). It then taps views, dialog buttons and swipe-menu items.
 * Records are edited or added mid-test to steer what the server answers next. A screen started by
 * another is launched by hand from the recorded intent, and its result is returned with handBack
 * so the caller reacts as it would on device.
 */
package com.evladex.ding.dong.tuoguan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evladex.ding.dong.tuoguan.activity.MainActivity;
import com.evladex.ding.dong.tuoguan.activity.fragment.PageFragment2;
import com.evladex.ding.dong.tuoguan.activity.note.NoteActivity;
import com.evladex.ding.dong.tuoguan.activity.note.NoteDetailActivity;
import com.evladex.ding.dong.tuoguan.activity.note.NoteReplyActivity;
import com.evladex.ding.dong.tuoguan.activity.note.WriteNoteActivity;
import com.evladex.ding.dong.tuoguan.activity.notice.NoticeActivity;
import com.evladex.ding.dong.tuoguan.activity.notice.NoticeDetailActivity;
import com.evladex.ding.dong.tuoguan.activity.notice.NoticeDetailActivity2;
import com.evladex.ding.dong.tuoguan.activity.notice.WriteNoticeActivity;
import com.evladex.ding.dong.tuoguan.activity.notice.WriteNoticeActivity2;
import com.evladex.ding.dong.tuoguan.activity.page.LeaveReplyActivity;
import com.evladex.ding.dong.tuoguan.activity.page.PageActivity;
import com.evladex.ding.dong.tuoguan.utils.calendar.CalendarActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older message-centre screens that nothing in the tree opens, started with the extras their code reads. */
public class OldMessageScreensTest extends MessageCentreTest {

    /**
     * Builds an explicit intent on the application context so callers can chain putExtra before
     * passing it to start.
     */
    private static Intent to(Class<? extends Activity> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    /**
     * Index 0 is read as the class-notice list and index 1 as the school-notice list; the tests
     * click tab_mingpian and settle before asking for index 1, so that fragment's view exists.
     */
    private static ListView fragmentList(NoticeActivity a, int i) {
        return list(a.getSupportFragmentManager().getFragments().get(i).getView(), R.id.listView1);
    }

    /** Taps the item with this label in the swipe menu of data row i. */
    private static void swipeMenu(ListView lv, int i, String label) {
        // The list keeps one row ahead of its data, so data row i is view row i + 1; the assert
        // fails the test when the label is not found in that row.
        assertTrue(clickText(row(lv, i + 1), label));
    }

    @Test
    public void noticeActivitySwipesToRemoveOrDeleteClassAndSchoolNotices() throws Exception {
        // A second class-1 notice owned by user 4 gives the list two rows. Because user 3 did not
        // send it, delete on it is refused, while remove only hides it.
        notice("31", "1", "另一条通知").addProperty("userid", "4");
        loginAs("13800000003", "123456");
        NoticeActivity a = start(NoticeActivity.class, to(NoticeActivity.class).putExtra("depid", "1"));
        ListView lv = fragmentList(a, 0);
        // Row 0 is notice 3 (the teacher's own) and row 1 is the added notice 31, which is why the
        // swipes below use those indexes.
        waitRows(lv, 2);
        swipeMenu(lv, 1, "删除");
        assertEquals("您不是通知发起者，无权限删除此通知", toast());
        swipeMenu(lv, 1, "移除");
        tapDialog(R.id.sureView);
        waitRows(lv, 1);
        // Remove does not drop the record; it appends the viewer's user id to the notice's hidden
        // array, here giving ["3"].
        assertEquals("[\"3\"]", server.db.find("notices", "nid", "31").get("hidden").toString());
        // Delete on the teacher's own notice goes through after the confirm dialog, and the record
        // leaves the store entirely.
        swipeMenu(lv, 0, "删除");
        tapDialog(R.id.sureView);
        waitRows(lv, 0);
        assertEquals(null, server.db.find("notices", "nid", "3"));
        click(a, R.id.rightTV);
        assertEquals(WriteNoticeActivity.class.getName(), nextIntent(a).getComponent().getClassName());

        click(a, R.id.tab_mingpian);
        settle();
        ListView school = fragmentList(a, 1);
        waitRows(school, 2);
        // Tapping a school-list row opens the detail screen with that row's nid and ischool set to
        // true; the first row is notice 2.
        tapRow(school, 0);
        Intent open = nextIntent(a);
        assertEquals(NoticeDetailActivity.class.getName() + " 2 true", open.getComponent().getClassName() + " "
                + open.getStringExtra("nid") + " " + open.getBooleanExtra("ischool", false));

        // The principal, started without a depid extra, may delete school notice 2 from the same
        // swipe menu.
        loginAs("13800000005", "123456");
        NoticeActivity p = start(NoticeActivity.class);
        click(p, R.id.tab_mingpian);
        settle();
        ListView pl = fragmentList(p, 1);
        waitRows(pl, 2);
        swipeMenu(pl, 0, "删除");
        tapDialog(R.id.sureView);
        waitRows(pl, 1);
        assertEquals(null, server.db.find("notices", "nid", "2"));
    }

    @Test
    public void noticeActivityAsksRefusedPagesAgainAndReloadsAfterWriting() throws Exception {
        loginAs("13800000003", "123456");
        NoticeActivity a = start(NoticeActivity.class, to(NoticeActivity.class).putExtra("depid", "1"));
        ListView lv = fragmentList(a, 0);
        refusedPagesAreAskedAgain(lv);
        click(a, R.id.tab_mingpian);
        settle();
        refusedPagesAreAskedAgain(fragmentList(a, 1));
        // Both notices carry the current date; after the reload the test expects each to be row 0
        // of its own list, class and school.
        notice("31", "1", "新通知").addProperty("date", Db.now());
        JsonObject school = notice("32", "1", "新学校通知");
        school.addProperty("type", "1");
        school.addProperty("date", Db.now());
        click(a, R.id.rightTV);
        // Returning RESULT_OK for the writing screen's request is what makes the notice screen
        // reload, so both tabs are checked in one wait.
        shadowOf(a).receiveResult(nextIntent(a), Activity.RESULT_OK, null);
        waitFor(() -> "新通知".equals(rowText(lv, 0, R.id.titleTv))
                && "新学校通知".equals(rowText(fragmentList(a, 1), 0, R.id.titleTv)));
    }

    @Test
    public void noticeDetail2ShowsNoticeReadOnly() throws Exception {
        JsonObject n = server.db.find("notices", "nid", "3");
        // One attached file is enough to make the content view end in an ImageView after the text.
        n.add("files", JsonParser.parseString("[{url:'http://x/a.jpg'}]"));
        loginAs("13800000001", "123456");
        NoticeDetailActivity2 d = start(NoticeDetailActivity2.class, to(NoticeDetailActivity2.class).putExtra("nid", "3"));
        waitFor(() -> text(d, R.id.noticeTitleTv).equals("标题:一年级一班家长会"));
        assertEquals("来自:一年级一班  王芳", text(d, R.id.fromTv));
        LinearLayout content = (LinearLayout) d.findViewById(R.id.contentView);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ImageView);
        click(d, R.id.phoneIV);
        Intent dial = nextIntent(d);
        // The phone icon hands the sender's number to ACTION_DIAL, not to a direct call.
        assertEquals(Intent.ACTION_DIAL + " tel:13800000003", dial.getAction() + " " + dial.getDataString());
        click(d, R.id.goBack);
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());

        // The test changes the found record and expects the next screen to read it: with ischool
        // and this phone value, the phone icon turns invisible and the message icon refuses the
        // number.
        n.addProperty("tphone", "0571");
        NoticeDetailActivity2 s = start(NoticeDetailActivity2.class, to(NoticeDetailActivity2.class)
                .putExtra("nid", "3").putExtra("ischool", true));
        waitFor(() -> s.findViewById(R.id.phoneIV).getVisibility() == View.INVISIBLE);
        click(s, R.id.msgIV);
        assertEquals("号码无效", toast());
    }

    @Test
    public void writeNoticeActivity2PrincipalWritesToAllStudents() throws Exception {
        loginAs("13800000005", "123456");
        WriteNoticeActivity2 w = start(WriteNoticeActivity2.class);
        // The principal's screen starts with a fixed title and all teachers as destination; the
        // dialog's second row (index 1) switches to all students.
        assertEquals("来自校长的通知 所有老师", text(w, R.id.titleEt) + " " + text(w, R.id.destTv));
        click(w, R.id.destTv);
        tapDialogRow(0, 1);
        assertEquals("所有学生", text(w, R.id.destTv));
        click(w, R.id.okBtn);
        // Sending is refused while there is neither content nor an attachment; photos are added
        // through the add-file icon before the second try.
        assertEquals("请填写内容或者添加附件", toast());
        addPhotos(w, () -> click(w, R.id.addFileIV));
        click(w, R.id.okBtn);
        waitFor(w::isFinishing);
        JsonObject n = server.db.find("notices", "title", "来自校长的通知");
        // Stored type 2 goes with the all-students destination picked above, and the files array
        // holds one entry per added photo.
        assertEquals("2 内容 2", n.get("type").getAsString() + " " + n.get("content").getAsString() + " "
                + n.getAsJsonArray("files").size());
    }

    @Test
    public void pageActivityAndPageFragment2ShowTheFourPages() throws Exception {
        MainActivity main = loginAs("13800000001", "123456");
        // Page extra 2 opens the third pager page, the leave page, and sets the title to its name.
        PageActivity p = start(PageActivity.class, to(PageActivity.class).putExtra("page", 2));
        settle();
        assertEquals("请假", text(p, R.id.textTV));
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", which is
        // how page 2's fragment is found.
        ListView leave = list(p.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2")
                .getView(), R.id.listview);
        waitRows(leave, 1);
        ((ViewPager) p.findViewById(R.id.pager)).setCurrentItem(3);
        // Moving the pager to page 3 both shows a toast and sets the title, and both read the same
        // text.
        assertEquals("系统 系统", toast() + " " + text(p, R.id.textTV));
        click(p, R.id.leftIV);
        assertTrue(p.isFinishing());

        PageFragment2 f = new PageFragment2();
        // PageFragment2 is attached to the main screen's content; its own child fragment manager
        // holds the pager, whose page 0 lists notices.
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_content, f).commitNow();
        settle();
        ListView notices = list(f.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0")
                .getView(), R.id.listView1);
        waitRows(notices, 1);
        assertEquals("一年级一班家长会", rowText(notices, 0, R.id.titleTv));
        f.getView().findViewById(R.id.middleLayout).performClick();
        // Picking the second child from the middle layout's chooser shows that child's name and
        // sets the fragment's depid to 2.
        assertTrue(clickText(f.getView(), "张小红"));
        assertEquals("张小红 2", text(f.getView(), R.id.text1TV) + " " + f.getDepid());

        // its view made anew: the pages come back in it
        main.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        // Detach then attach destroys and recreates the fragment's view, and the list must fill
        // again without a new login.
        main.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        waitRows(list(f.getView(), R.id.listView1), 1);
    }

    @Test
    public void leaveReplyActivityPublishesHomework() throws Exception {
        loginAs("13800000003", "123456");
        LeaveReplyActivity a = start(LeaveReplyActivity.class);
        assertEquals("布置给:一年级一班", text(a, R.id.publishDestationTv));
        click(a, R.id.kemuTv);
        // The third subject row sets the homework title used in the stored record.
        tapDialogRow(R.id.roleListView, 2);
        click(a, R.id.sure);
        assertEquals("请填写内容", toast());
        addPhotos(a, () -> tapAddCell(a));
        // One photo is removed again, so the stored homework ends with one file.
        removePhoto(find(a.findViewById(R.id.imageGallery), GridView.class), 0);
        type(a, R.id.contentEt, "背单词");
        // With the teacher's classes emptied on the server, publishing fails; restoring class 1
        // lets the same send succeed.
        server.db.find("users", "userid", "3").add("classes", new JsonArray());
        click(a, R.id.sure);
        waitToast("布置作业失败");
        server.db.find("users", "userid", "3").add("classes", JsonParser.parseString("['1']"));
        click(a, R.id.sure);
        waitToast("布置作业成功");
        JsonObject h = server.db.find("homeworks", "content", "背单词");
        assertEquals("英语作业 1", h.get("title").getAsString() + " " + h.getAsJsonArray("files").size());
    }

    @Test
    public void noteFamilyParentWritesLeaveNoteAndTeacherReplies() throws Exception {
        loginAs("13800000001", "123456");
        NoteActivity notes = start(NoteActivity.class);
        ListView lv = (ListView) notes.findViewById(R.id.listview);
        waitRows(lv, 1);
        click(notes, R.id.rightTV);
        Intent open = nextIntent(notes);
        WriteNoteActivity w = start(WriteNoteActivity.class, open);
        // The destination is filled from the server once loaded; dialog row 1 switches it to the
        // other teacher.
        waitFor(() -> text(w, R.id.destTv).equals("王芳"));
        click(w, R.id.destLl);
        tapDialogRow(0, 1);
        assertEquals("赵强", text(w, R.id.destTv));
        click(w, R.id.send);
        assertEquals("请填写标题", toast());
        // The leave checkbox opens the calendar with holiday set to true; choosing the day option
        // and confirming fills the title, so the earlier empty-title refusal no longer applies.
        click(w, R.id.checkBox);
        Intent cal = nextIntent(w);
        assertTrue(cal.getBooleanExtra("holiday", false));
        CalendarActivity c = start(CalendarActivity.class, cal);
        click(c, R.id.dayRb);
        click(c, R.id.sureBtn);
        handBack(w, cal, c);
        assertEquals("请假", text(w, R.id.titleEt));
        click(w, R.id.send);
        waitToast("发送小纸条成功");
        JsonObject n = server.db.find("notes", "mid", "3");
        // The stored note carries the chosen recipient and the leave flag, day count and on/off
        // value set by the calendar.
        assertEquals("1002 1 1 3", n.get("toid").getAsString() + " " + n.get("isleave").getAsString() + " "
                + n.get("ldays").getAsString() + " " + n.get("lonoff").getAsString());
        // Handing the writing screen's result back to the note list makes it reload, growing it
        // from one to two rows.
        handBack(notes, open, w);
        waitRows(lv, 2);

        loginAs("13800000003", "123456");
        NoteActivity tn = start(NoteActivity.class);
        ListView tl = (ListView) tn.findViewById(R.id.listview);
        waitRows(tl, 2);
        tapRow(tl, 0);
        NoteDetailActivity d = next(tn, NoteDetailActivity.class);
        // The detail fills its time asynchronously; the reply button only counts once it is
        // visible.
        waitFor(() -> !text(d, R.id.timeTv).equals("时间: ") && d.findViewById(R.id.send).getVisibility() == View.VISIBLE);
        assertEquals("来自: 张小明", text(d, R.id.fromTv));
        // With CALL_PHONE denied, the phone button still ends in an ACTION_DIAL intent with the
        // parent's number.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(d, R.id.phone);
        Intent call = nextIntent(d);
        assertEquals(Intent.ACTION_DIAL + " tel:13800000001", call.getAction() + " " + call.getDataString());
        click(d, R.id.send);
        Intent reply = nextIntent(d);
        NoteReplyActivity r = start(NoteReplyActivity.class, reply);
        click(r, R.id.rightTV);
        // An empty reply is refused before any request is sent.
        assertEquals("请输入回复内容", toast());
        type(r, R.id.replyEt, "收到");
        click(r, R.id.rightTV);
        waitToast("回复成功");
        assertEquals("收到", server.db.find("notes", "mid", "1").get("rcontent").getAsString());
        // Returning the reply screen's result finishes the detail screen.
        handBack(d, reply, r);
        assertTrue(d.isFinishing());
    }

    @Test
    public void writeNoteUncheckedLeaveSendsOrdinaryNote() throws Exception {
        loginAs("13800000001", "123456");
        WriteNoteActivity w = start(WriteNoteActivity.class);
        waitFor(() -> text(w, R.id.destTv).equals("王芳"));
        click(w, R.id.checkBox);
        Intent cal = nextIntent(w);
        CalendarActivity c = start(CalendarActivity.class, cal);
        click(c, R.id.dayRb);
        click(c, R.id.sureBtn);
        handBack(w, cal, c);
        // Clicking the checkbox a second time clears the leave picked in the calendar, so the note
        // is stored with all three leave fields at 0.
        click(w, R.id.checkBox);
        type(w, R.id.titleEt, "问候");
        type(w, R.id.contentEt, "周末愉快");
        click(w, R.id.send);
        waitToast("发送小纸条成功");
        JsonObject n = server.db.find("notes", "mid", "3");
        assertEquals("0 0 0", n.get("isleave").getAsString() + " " + n.get("ldays").getAsString() + " "
                + n.get("lonoff").getAsString());
    }
}
