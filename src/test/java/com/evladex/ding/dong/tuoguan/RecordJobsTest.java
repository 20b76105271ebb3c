/*
 * Checks the attendance screens, and their older "2" copies, for a parent, a teacher and the
 * principal. Each screen is reached from the home tab's sign icon or started directly. Rows, dates
 * and per-class counts come from the records in the test server. Tests clear classes on the
 * server's user record, on the logged-in App.user, or on both, to force empty lists and refusal
 * toasts. Drop-down choices are made in the popup shown last. Dates are compared with day(n),
 * which gives yyyy-MM-dd text n days from today.
 */
package com.evladex.ding.dong.tuoguan;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.activity.MainActivity;
import com.evladex.ding.dong.tuoguan.activity.record.ChildRecordListActivity;
import com.evladex.ding.dong.tuoguan.activity.record.ChildRecordListActivity2;
import com.evladex.ding.dong.tuoguan.activity.record.ClassRecordListActivity;
import com.evladex.ding.dong.tuoguan.activity.record.ClassRecordListActivity2;
import com.evladex.ding.dong.tuoguan.activity.record.StudentRecordListActivity;
import com.evladex.ding.dong.tuoguan.utils.calendar.CalendarActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Attendance records and the older ChildRecordListActivity2 / ClassRecordListActivity2. */
public class RecordJobsTest extends AppTest {

    /** Opens the attendance screen from the home tab's sign icon. */
    private <T extends Activity> T openFromHome(String phone, String pass, Class<T> c) throws Exception {
        MainActivity main = loginAs(phone, pass);
        // The home fragment is tagged "0"; its sign icon opens the attendance screen for the
        // logged-in role, and next checks it is class c.
        main.getSupportFragmentManager().findFragmentByTag("0").getView().findViewById(R.id.bottomRtIv).performClick();
        return next(main, c);
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.listview);
    }

    /** Text of view id in row i of the screen's list. */
    private static String cell(Activity a, int i, int id) {
        return text(row(list(a), i), id);
    }

    private void waitRows(Activity a, int n) throws Exception {
        waitRows(list(a), n);
    }

    /** Picks row i of the list in the drop-down that was shown last. */
    private static void pickInPopup(int i) {
        // Taps row i of the list inside the popup that was shown last.
        tap((ListView) inPopup(R.id.listview), i);
    }

    private static View inPopup(int id) {
        return popup().getContentView().findViewById(id);
    }

    @Test
    public void parentSeesChildrensRecordsAndPicksAChild() throws Exception {
        ChildRecordListActivity a = openFromHome("13800000001", "123456", ChildRecordListActivity.class);
        assertEquals("孩子(全部)", text(a, R.id.classBtn));
        waitRows(a, 5);
        assertEquals("张小明", cell(a, 0, R.id.nameTv));
        // The number column shows the record's date with the dashes removed.
        assertEquals(day(0).replace("-", ""), cell(a, 0, R.id.numberTv));
        assertEquals("07:52:10", cell(a, 0, R.id.inTimeTv));

        a.findViewById(R.id.classBtn).performClick();
        // Popup row 1 narrows to the second child, giving 2 rows; row 2 goes back to all children
        // and 5 rows.
        pickInPopup(1);
        assertEquals("孩子(张小红)", text(a, R.id.classBtn));
        waitRows(a, 2);
        assertEquals("张小红", cell(a, 1, R.id.nameTv));
        a.findViewById(R.id.classBtn).performClick();
        pickInPopup(2);
        waitRows(a, 5);
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());

        // the older copy of the screen lists the same rows
        ChildRecordListActivity2 b = start(ChildRecordListActivity2.class);
        waitRows(b, 5);
        b.findViewById(R.id.back).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void parentWithoutRecordsIsTold() throws Exception {
        // With every record removed, the parent's screen shows a toast instead of rows.
        for (JsonObject r : server.db.rows("records")) server.db.remove("records", r);
        openFromHome("13800000002", "654321", ChildRecordListActivity.class);
        waitToast("当前日期无签到信息");
    }

    @Test
    public void nonParentSeesOwnChildsRecordsWithOrWithoutClasses() throws Exception {
        // a teacher of class 2 whose own child 赵小虎 has 3 records
        loginAs("13800000004", "111111");
        ChildRecordListActivity a = start(ChildRecordListActivity.class);
        ChildRecordListActivity2 b = start(ChildRecordListActivity2.class);
        waitRows(a, 3);
        waitRows(b, 3);
        assertEquals("赵小虎", cell(a, 0, R.id.nameTv));

        // and the same teacher without classes
        App.user.getClasses().clear();
        waitRows(start(ChildRecordListActivity.class), 3);
        waitRows(start(ChildRecordListActivity2.class), 3);
    }

    @Test
    public void teacherSignsUpUnsignedAndSignedStudents() throws Exception {
        StudentRecordListActivity a = openFromHome("13800000003", "123456", StudentRecordListActivity.class);
        assertEquals("签到信息(未签)", text(a, R.id.titleTv));
        assertEquals("一年级一班", text(a, R.id.classBtn));
        waitRows(a, 1);
        assertEquals("体验宝宝", cell(a, 0, R.id.nameTv));
        // Unsigned students show a make-up label in the in-time cell, and tapping it signs them
        // in.
        assertEquals("补签", cell(a, 0, R.id.inTimeTv));

        // make-up check-in of the unsigned student
        ListView lv = list(a);
        row(lv, 0).findViewById(R.id.inTimeTv).performClick();
        waitToast("当前日期无数据");
        // The make-up record is appended last, for student 5 with today's date. The unsigned list
        // then empties, and its reload shows the no-data toast.
        JsonObject rec = server.db.rows("records").get(server.db.rows("records").size() - 1);
        assertEquals("5", rec.get("sid").getAsString());
        assertEquals(day(0), rec.get("today").getAsString());
        assertEquals("补签", rec.get("remarks").getAsString());
        assertEquals(0, lv.getAdapter().getCount());

        // signed students, abnormal ones first (no check-out yet)
        a.findViewById(R.id.rightIm).performClick();
        assertEquals("签到信息(已签)", text(a, R.id.titleTv));
        assertEquals("状态(异常)", text(a, R.id.stateBtn));
        waitRows(a, 3);
        assertEquals("张小明", cell(a, 0, R.id.nameTv));
        // Signing out record 1 from the abnormal list removes that row, leaving 2.
        row(lv, 0).findViewById(R.id.outTimeTv).performClick();
        waitRows(a, 2);
        assertTrue(server.db.find("records", "id", "1").get("offtime").getAsString().length() > 0);

        a.findViewById(R.id.stateBtn).performClick();
        inPopup(R.id.normalView).performClick();
        assertEquals("状态(正常)", text(a, R.id.stateBtn));
        waitRows(a, 1);
        // The normal filter now shows the record just signed out.
        assertEquals("张小明", cell(a, 0, R.id.nameTv));

        // the server no longer lets this teacher see the class
        JsonObject teacher = server.db.find("users", "phone", "13800000003");
        teacher.add("classes", new JsonArray());
        a.findViewById(R.id.rightIm).performClick();
        // The teacher's classes are emptied on the server only, so switching views is refused with
        // a toast.
        waitToast("无权查看该班级");
    }

    @Test
    public void principalBrowsesClassRecordsByDateAndClass() throws Exception {
        ClassRecordListActivity a = openFromHome("13800000005", "123456", ClassRecordListActivity.class);
        TextView date = a.findViewById(R.id.dateTv);
        assertEquals(day(0), date.getText().toString());
        waitRows(a, 2);
        assertEquals("一年级一班", cell(a, 0, R.id.nameTv));
        // Class 1 counts 3 students, 2 signed in and 1 signed out for today; class 2 has 1 signed
        // in.
        assertEquals("3", cell(a, 0, R.id.numberTv));
        assertEquals("2", cell(a, 0, R.id.inTimeTv));
        assertEquals("1", cell(a, 0, R.id.outTimeTv));
        assertEquals("1", cell(a, 1, R.id.inTimeTv));

        a.findViewById(R.id.dateLeftIv).performClick();
        assertEquals(day(-1), date.getText().toString());
        waitFor(() -> cell(a, 0, R.id.inTimeTv).equals("3"));
        a.findViewById(R.id.dateRightIv).performClick();
        waitFor(() -> cell(a, 0, R.id.inTimeTv).equals("2"));

        // a day picked in the calendar
        a.findViewById(R.id.dateLayout).performClick();
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CalendarActivity.class.getName(), req.intent.getComponent().getClassName());
        // The calendar is started for a result with the shown date as a Date extra.
        assertEquals(day(0), new SimpleDateFormat("yyyy-MM-dd").format((Date) req.intent.getSerializableExtra("date")));
        CalendarActivity cal = start(CalendarActivity.class, req.intent);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -10);
        // Calendar.MONTH is zero-based, as DatePicker.updateDate expects, so it passes through
        // unchanged; ten days back every class reads 0.
        cal.<DatePicker>findViewById(R.id.datePicker).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        cal.findViewById(R.id.sureBtn).performClick();
        handBack(a, req.intent, cal);
        assertEquals(day(-10), date.getText().toString());
        waitFor(() -> cell(a, 0, R.id.inTimeTv).equals("0") && cell(a, 1, R.id.inTimeTv).equals("0"));

        // one class, then all again
        a.findViewById(R.id.classBtn).performClick();
        // Popup row 1 is the second class; allTv restores both rows.
        pickInPopup(1);
        waitRows(a, 1);
        assertEquals("二年级一班", cell(a, 0, R.id.nameTv));
        a.findViewById(R.id.classBtn).performClick();
        inPopup(R.id.allTv).performClick();
        waitRows(a, 2);

        // the older copy, with its own date controls
        ClassRecordListActivity2 b = start(ClassRecordListActivity2.class);
        waitRows(b, 2);
        b.findViewById(R.id.dateLeft).performClick();
        assertEquals(day(-1), text(b, R.id.dateTv));
        waitFor(() -> cell(b, 0, R.id.inTimeTv).equals("3"));
        b.findViewById(R.id.dateTv).performClick();
        assertEquals(CalendarActivity.class.getName(),
                shadowOf(b).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void emptyResultClearsClassRecordsAndTeacherWithoutClassesIsTold() throws Exception {
        ClassRecordListActivity a = openFromHome("13800000005", "123456", ClassRecordListActivity.class);
        ClassRecordListActivity2 b = start(ClassRecordListActivity2.class);
        waitRows(a, 2);
        waitRows(b, 2);
        // the principal has lost every class: 全部 now asks for none and the server sends no rows
        server.db.find("users", "phone", "13800000005").add("classes", new JsonArray());
        App.user.getClasses().clear();
        for (Activity x : new Activity[] {a, b}) {
            x.findViewById(R.id.classBtn).performClick();
            inPopup(R.id.allTv).performClick();
            waitRows(x, 0);
        }

        // A teacher whose classes are empty on the server gets no rows on either copy, and the
        // newer one also toasts.
        server.db.find("users", "phone", "13800000003").add("classes", new JsonArray());
        loginAs("13800000003", "123456");
        waitRows(start(ClassRecordListActivity.class), 0);
        waitToast("当前日期无签到信息");
        waitRows(start(ClassRecordListActivity2.class), 0);
    }

    @Test
    public void principalWithoutClassesOrAccessIsTold() throws Exception {
        ClassRecordListActivity a = openFromHome("13800000005", "123456", ClassRecordListActivity.class);
        waitRows(a, 2);
        // Only the server loses the principal's classes. Changing the date is refused, and a fresh
        // login with the emptied list reports no sign-in data.
        server.db.find("users", "phone", "13800000005").add("classes", new JsonArray());
        a.findViewById(R.id.dateLeftIv).performClick();
        waitToast("无权查看该班级");
        openFromHome("13800000005", "123456", ClassRecordListActivity.class);
        waitToast("当前日期无签到信息");
    }
}
