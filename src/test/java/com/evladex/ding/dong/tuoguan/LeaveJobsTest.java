/*
 * Drives the leave screens with Robolectric against the stub server and checks both what is shown
 * and the rows the server stores. The parent account opens the leave form from page 2 of the
 * message centre. It picks a child, a teacher and a date range through CalendarActivity, sends the
 * form, and reads the stored note back from server.db. Other tests open the leave list as the
 * teacher account and as the parent account, send a reply through LeaveDetailActivity, and delete
 * a note. Around the key clicks they remove and re-insert the server row, so each action first
 * meets its failure branch and then its success branch.
 */
package com.evladex.ding.dong.tuoguan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;

import com.evladex.ding.dong.tuoguan.activity.MainActivity;
import com.evladex.ding.dong.tuoguan.activity.page.LeaveDetailActivity;
import com.evladex.ding.dong.tuoguan.activity.page.LeaveForActivity;
import com.evladex.ding.dong.tuoguan.utils.calendar.CalendarActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Asking for leave, the leave list and a leave note, a teacher's reply, deleting a note. */
public class LeaveJobsTest extends MessageCentreTest {

    /** Picks a day (days from today) and a half in the calendar that date view id of a opens. */
    private void pickDate(Activity a, int id, int days, int half) throws Exception {
        // Clicking the date row must record an intent flagged isleave; the calendar is then
        // started by hand from that intent, because Robolectric only records started activities.
        click(a, id);
        Intent open = nextIntent(a);
        assertTrue(open.getBooleanExtra("isleave", false));
        CalendarActivity c = start(CalendarActivity.class, open);
        Calendar day = Calendar.getInstance();
        // days may be negative: -1 gives yesterday, which the form later rejects.
        day.add(Calendar.DAY_OF_MONTH, days);
        ((DatePicker) c.findViewById(R.id.datePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH));
        // half is the id of the morning or afternoon radio button; it is checked before sureBtn so
        // the confirmed result includes it.
        click(c, half);
        click(c, R.id.sureBtn);
        // The picked date reaches a only through this hand-back of c's result for open, as the
        // date text asserted after the third pick shows.
        handBack(a, open, c);
    }

    @Test
    public void parentAsksLeaveForChild() throws Exception {
        MainActivity main = loginAs("13800000001", "123456");
        assertTrue(clickText(page(main, 2).getView(), "我要请假"));
        LeaveForActivity a = next(main, LeaveForActivity.class);
        // The teacher label is filled by a server load, so the test waits for it before reading
        // the default dates.
        waitFor(() -> text(a, R.id.kemuTv).equals("王芳"));
        // The defaults span tomorrow, morning to afternoon, each written with one space before the
        // half.
        assertEquals(day(1) + " 上午", text(a, R.id.date1Tv));
        assertEquals(day(1) + " 下午", text(a, R.id.date2Tv));
        click(a, R.id.middleLeaveRl);
        clickText(a, "张小红");
        assertEquals("请假人:张小红", text(a, R.id.publishDestationTv));
        // Lets the teacher list reload for the newly chosen child before the teacher dialog opens.
        settle();
        click(a, R.id.kemuLL);
        // Row 1 of the dialog, its second entry, replaces the default teacher.
        tapDialogRow(R.id.roleListView, 1);
        assertEquals("赵强", text(a, R.id.kemuTv));

        // A start of yesterday morning fails the time check.
        pickDate(a, R.id.date1RL, -1, R.id.amRb);
        click(a, R.id.sureBt);
        assertEquals("时间设置错误", toast());
        // A start two days ahead in the afternoon lies after the default end of tomorrow
        // afternoon, so the same error shows.
        pickDate(a, R.id.date1RL, 2, R.id.pmRb);
        click(a, R.id.sureBt);
        assertEquals("时间设置错误", toast());
        // Moving the end to three days ahead makes the range valid; the picked date is written
        // with two spaces before the half, unlike the defaults.
        pickDate(a, R.id.date2RL, 3, R.id.pmRb);
        assertEquals(day(3) + "  下午", text(a, R.id.date2Tv));
        click(a, R.id.sureBt);
        // With valid dates, the empty content is the next check.
        assertEquals("请填写内容", toast());
        type(a, R.id.contentEt, "去看病");
        click(a, R.id.sureBt);
        waitToast("请假单已经发送");
        assertTrue(a.isFinishing());
        JsonObject n = server.db.find("notes", "mid", "3");
        // The fields are joined into one string so that a mismatch shows all of them at once;
        // ldays is 1 for day 2 afternoon to day 3 afternoon.
        assertEquals("2 1002 张小红请假 1", n.get("sid").getAsString() + " " + n.get("toid").getAsString() + " "
                + n.get("title").getAsString() + " " + n.get("ldays").getAsString());
        assertEquals("请假时间:" + day(2) + "  下午到" + day(3) + "  下午。 \n去看病", n.get("content").getAsString());
        // leaveTime keeps only the start, and the afternoon half is stored as 12:00:00 on that
        // day.
        assertEquals(day(2) + " 12:00:00", n.get("leaveTime").getAsString());
    }

    @Test
    public void childPanelAndTeacherListEdges() throws Exception {
        MainActivity main = loginAs("13800000001", "123456");
        assertTrue(clickText(page(main, 2).getView(), "我要请假"));
        LeaveForActivity a = next(main, LeaveForActivity.class);
        waitFor(() -> text(a, R.id.kemuTv).equals("王芳"));
        for (JsonObject u : server.db.rows("users")) u.add("classes", new JsonArray()); // the classes lose their teachers
        click(a, R.id.middleLeaveRl);
        clickText(a, "张小红");
        settle();
        // With every user's classes emptied, choosing the child again yields no teacher: the label
        // is blank and the dialog list has zero rows.
        assertEquals("", text(a, R.id.kemuTv));
        click(a, R.id.kemuLL);
        assertEquals(0, ((ListView) dialogView(R.id.roleListView)).getCount());

        // Six copies of the first child force a second panel row, and its first cell must stay
        // invisible.
        App.user.setChildren(new ArrayList<>(Collections.nCopies(6, App.user.getChildren().get(0))));
        LeaveForActivity six = start(LeaveForActivity.class);
        ViewGroup row2 = (ViewGroup) ((ViewGroup) six.findViewById(R.id.middleSelLayout)).getChildAt(1);
        assertEquals(View.INVISIBLE, row2.getChildAt(0).getVisibility()); // the "text" placeholder
        // With children set to null, the form only has to start without throwing; nothing else is
        // asserted.
        App.user.setChildren(null);
        start(LeaveForActivity.class);
    }

    @Test
    public void leaveListNoteAndTeacherReply() throws Exception {
        MainActivity t = loginAs("13800000003", "123456");
        ListView tl = list(page(t, 2).getView(), R.id.listview);
        waitRows(tl, 1);
        // The row title joins the child's name, 请假, two spaces and the day count.
        assertEquals("张小明请假  1天", rowText(tl, 0, R.id.textView1));
        tapRow(tl, 0);
        Intent open = nextIntent(t);
        // The row passes the note id to the detail screen as the string extra mid.
        assertEquals("1", open.getStringExtra("mid"));
        LeaveDetailActivity r = start(LeaveDetailActivity.class, open);
        waitFor(() -> text(r, R.id.leaveTitleTv).equals("请假条"));
        assertEquals("请假人:张小明", text(r, R.id.publishDestationTv));
        assertEquals("孩子发烧，请假一天。", text(r, R.id.leaveContentTv));
        assertEquals(View.GONE, r.findViewById(R.id.img2IV).getVisibility());
        click(r, R.id.leftIV);
        waitFor(r::isFinishing);
        JsonObject n = server.db.find("notes", "mid", "1");
        // Backing out without a reply leaves rcontent empty but sets isreceive to 1, so simply
        // opening the note marks it received.
        assertEquals(" 1", n.get("rcontent").getAsString() + " " + n.get("isreceive").getAsInt());

        LeaveDetailActivity r2 = start(LeaveDetailActivity.class, open);
        settle();
        click(r2, R.id.sureBtn);
        // An empty reply is rejected by the screen before any request is sent.
        assertEquals("回复内容不能为空", toast());
        type(r2, R.id.contentEt, "好的，注意休息");
        // Without the row the server fails the reply. Re-inserting the same object lets the retry
        // succeed, and because n is the stored object, the new rcontent can be read from it.
        server.db.remove("notes", n);
        click(r2, R.id.sureBtn);
        waitToast("回复失败");
        server.db.insert("notes", n);
        click(r2, R.id.sureBtn);
        waitToast("回复成功");
        assertEquals("好的，注意休息", n.get("rcontent").getAsString());
        handBack(t, open, r2);
        waitRows(tl, 1);

        MainActivity main = loginAs("13800000001", "123456");
        ListView lv = list(page(main, 2).getView(), R.id.listview);
        waitRows(lv, 1);
        // After the reply, the parent's row shows the read state.
        assertEquals("老师已阅", rowText(lv, 0, R.id.stateTv));
        tapRow(lv, 0);
        open = nextIntent(main);
        LeaveDetailActivity d = start(LeaveDetailActivity.class, open);
        waitFor(() -> text(d, R.id.rcontentTv).equals("好的，注意休息"));
        assertEquals("王芳  一年级一班", text(d, R.id.teacherTv));
        // With CALL_PHONE denied, the phone box falls back to ACTION_DIAL instead of a direct
        // call.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(d, R.id.boxLayout);
        Intent call = nextIntent(d);
        assertEquals(Intent.ACTION_DIAL + " tel:13800000003", call.getAction() + " " + call.getDataString());
        click(d, R.id.boxLayout2);
        assertEquals("smsto:13800000003", nextIntent(d).getDataString());
        // Changing ldays on the server before going back checks that returning reloads the list,
        // so the row turns to 2天.
        n.addProperty("ldays", "2");
        click(d, R.id.leftIV);
        handBack(main, open, d);
        waitFor(() -> "张小明请假  2天".equals(rowText(lv, 0, R.id.textView1)));
    }

    @Test
    public void refusedLeavePagesAreAskedAgain() throws Exception {
        // The same refused-page check runs on the leave list of the teacher account and then of
        // the parent account.
        refusedPagesAreAskedAgain(list(page(loginAs("13800000003", "123456"), 2).getView(), R.id.listview));
        refusedPagesAreAskedAgain(list(page(loginAs("13800000001", "123456"), 2).getView(), R.id.listview));
    }

    @Test
    public void deletesLeaveNote() throws Exception {
        MainActivity main = loginAs("13800000001", "123456");
        ListView lv = list(page(main, 2).getView(), R.id.listview);
        waitRows(lv, 1);
        JsonObject n = server.db.find("notes", "mid", "1");
        // Without the row the server reports the note as already deleted. After re-insertion the
        // same long press succeeds, and the row disappears from both the list and the server.
        server.db.remove("notes", n);
        longPressDelete(lv, 0);
        waitToast("该纸条已被删除");
        server.db.insert("notes", n);
        longPressDelete(lv, 0);
        waitToast("操作成功");
        waitRows(lv, 0);
        assertEquals(null, server.db.find("notes", "mid", "1"));
    }
}
