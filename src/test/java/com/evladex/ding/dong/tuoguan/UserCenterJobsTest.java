/*
 * Robolectric tests for the personal centre. userCenter() logs in and opens UserInfoActivty from
 * the home menu, and personal() and classInfo() go one step further to the children-and-contacts
 * screen or the class screen. Each test acts through the UI and checks the matching rows in the
 * test server's db. The tests cover editing, unbinding and scan-binding a child, family contacts
 * and their validation toasts, read-only access for another family's contact and for a principal,
 * a class's teachers and pay states, tab screens after recreation, and two screens that are only
 * started directly.
 */
package com.evladex.ding.dong.tuoguan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.activity.MainActivity;
import com.evladex.ding.dong.tuoguan.activity.user.CaptureActivity;
import com.evladex.ding.dong.tuoguan.activity.user.ChildRegisterActivity;
import com.evladex.ding.dong.tuoguan.activity.usercenter.ChildInfoActivity;
import com.evladex.ding.dong.tuoguan.activity.usercenter.ChildInfoActivity2;
import com.evladex.ding.dong.tuoguan.activity.usercenter.ClassInfoActivity;
import com.evladex.ding.dong.tuoguan.activity.usercenter.MyInfoFragment2;
import com.evladex.ding.dong.tuoguan.activity.usercenter.PersonalInfoActivity;
import com.evladex.ding.dong.tuoguan.activity.usercenter.TeacherInfoActivity;
import com.evladex.ding.dong.tuoguan.activity.usercenter.UserInfoActivty;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre, children, contacts, teachers and students of a class. */
public class UserCenterJobsTest extends AppTest {

    /** Opens the personal centre from the home tab's menu. */
    UserInfoActivty userCenter(String phone, String pass) throws Exception {
        // settle lets the home tab finish loading before the menu is used.
        MainActivity main = loginAs(phone, pass);
        settle();
        return fromMenu(main, R.id.userCenterView, UserInfoActivty.class);
    }

    @Test
    public void opensPersonalCentreForParentAndTeacher() throws Exception {
        UserInfoActivty uc = userCenter("13800000001", "123456");
        assertEquals("家长", text(uc, R.id.roleTv));
        assertEquals("绑定手机号:13800000001", text(uc, R.id.phoneTv));
        assertEquals("张小明", text(uc, R.id.nameTv));
        // The parent role hides classInfoView. The teacher account below can open
        // ClassInfoActivity through it.
        assertEquals(View.GONE, uc.findViewById(R.id.classInfoView).getVisibility());
        click(uc, R.id.infoView);
        next(uc, PersonalInfoActivity.class);

        UserInfoActivty tc = userCenter("13800000003", "123456");
        assertEquals("老师", text(tc, R.id.roleTv));
        assertEquals("王芳", text(tc, R.id.nameTv));
        click(tc, R.id.classInfoView);
        next(tc, ClassInfoActivity.class);
    }

    /** The children tab of the personal centre, opened from the menu. */
    PersonalInfoActivity personal(String phone, String pass) throws Exception {
        UserInfoActivty uc = userCenter(phone, pass);
        click(uc, R.id.infoView);
        return next(uc, PersonalInfoActivity.class);
    }

    @Test
    public void editsChildDetails() throws Exception {
        // Blanking child 1's birthday makes the first save with a name stop at "请输入生日" until a
        // date is picked.
        server.db.find("children", "sid", "1").addProperty("birthday", "");
        PersonalInfoActivity pi = personal("13800000001", "123456");
        ListView list = (ListView) pi.findViewById(R.id.listview);
        tapShown(list, 0);
        ChildInfoActivity ci = next(pi, ChildInfoActivity.class);
        waitFor(() -> text(ci, R.id.nameInfoTv).equals("张小明的信息"));
        assertEquals("男", text(ci, R.id.sexTv));
        // An empty name is refused before the birthday is checked.
        type(ci, R.id.nameEt, "");
        click(ci, R.id.sureBtn);
        assertEquals("请输入姓名", toast());
        type(ci, R.id.nameEt, "张大明");
        click(ci, R.id.sureBtn);
        assertEquals("请输入生日", toast());
        click(ci, R.id.birthTv);
        // chooseDate(2017, 4, 1) is stored as "2017-04-01", as the assertion below shows.
        chooseDate(2017, 4, 1);
        click(ci, R.id.sexLayout);
        // Row 1 of the sex dialog is 女, which the server stores as sex "2".
        tapDialogRow(R.id.roleListView, 1);
        assertEquals("女", text(ci, R.id.sexTv));
        click(ci, R.id.sureBtn);
        waitToast("信息修改成功");
        waitFor(() -> text(ci, R.id.nameInfoTv).equals("张大明的信息"));
        JsonObject kid = server.db.find("children", "sid", "1");
        assertEquals("张大明", kid.get("sname").getAsString());
        assertEquals("2017-04-01", kid.get("birthday").getAsString());
        assertEquals("2", kid.get("sex").getAsString());
        // The logged-in user's cached child list is updated too, not only the server row.
        assertEquals("张大明", App.user.getChildren().get(0).getSname());
    }

    @Test
    public void unbindsChildWithSmsCode() throws Exception {
        PersonalInfoActivity pi = personal("13800000001", "123456");
        ListView list = (ListView) pi.findViewById(R.id.listview);
        shownRow(list, 1).findViewById(R.id.deleteLayout).performClick();
        Dialog d = dialog();
        d.findViewById(R.id.sureView).performClick();
        // Confirming with no code is refused before any request is sent.
        assertEquals("请输入短信验证码", toast());
        d.findViewById(R.id.codeTv).performClick();
        waitToast("短信已发送孩子家长");
        // Reads the code the test server issued to 13800000001 for "childunbind".
        String code = smsCode("13800000001", "childunbind");
        // Picks a code that surely differs from the real one: "111111" when the real code is
        // "000000", otherwise "000000".
        typeIn(d, R.id.codeEt, code.equals("000000") ? "111111" : "000000");
        d.findViewById(R.id.sureView).performClick();
        waitToast("验证码错误");

        // A new dialog opens for the retry, and the real code is typed into it.
        shownRow(list, 1).findViewById(R.id.deleteLayout).performClick();
        d = dialog();
        typeIn(d, R.id.codeEt, code);
        d.findViewById(R.id.sureView).performClick();
        waitToast("解绑孩子成功");
        // Unbinding only clears child 2's staffphone, and its row stays in the db.
        assertEquals("", server.db.find("children", "sid", "2").get("staffphone").getAsString());
        assertEquals(1, list.getAdapter().getCount());
        shownRow(list, 0).findViewById(R.id.deleteLayout).performClick();
        // With one child left, deleting it is refused on the client.
        assertEquals("最后一个孩子信息不能删除", toast());
    }

    @Test
    public void addsChildByScanningCard() throws Exception {
        // Registers the test's Media provider under MediaStore's authority before the capture
        // screen runs.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        PersonalInfoActivity pi = personal("13800000001", "123456");
        click(pi, R.id.addLayout);
        Intent scan = nextIntent(pi);
        assertEquals("card", scan.getStringExtra("scanType"));
        // The scan Intent is started by hand so CaptureActivity gets the "card" scan type.
        CaptureActivity capture = start(CaptureActivity.class, scan);
        photograph(capture, "9900000009");
        ChildRegisterActivity reg = next(capture, ChildRegisterActivity.class);
        assertEquals("9900000009", text(reg, R.id.cardIDTv));
        // The class field is filled in from the server for this card.
        waitFor(() -> text(reg, R.id.classTv).equals("一年级一班"));
        type(reg, R.id.nameEt, "张小刚");
        click(reg, R.id.birthLayout);
        chooseDate(2018, 1, 2);
        click(reg, R.id.classLayout);
        // Class row 1 is stored as depid "2", and sex row 1 as "2".
        tapDialogRow(R.id.roleListView, 1);
        click(reg, R.id.sexLayout);
        tapDialogRow(R.id.roleListView, 1);
        click(reg, R.id.saveBtn);
        waitToast("孩子信息绑定成功，直接登录");
        JsonObject kid = server.db.find("children", "cardid", "9900000009");
        assertEquals("张小刚", kid.get("sname").getAsString());
        assertEquals("13800000001", kid.get("staffphone").getAsString());
        assertEquals("2018-01-02", kid.get("birthday").getAsString());
        assertEquals("2", kid.get("depid").getAsString());
        assertEquals("2", kid.get("sex").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        // Feeding the register screen's result back to the capture screen makes it set RESULT_OK
        // itself and finish.
        shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertTrue(capture.isFinishing());
    }

    /**
     * Sets a dialog field's text directly, since the type helper is used only on activities here.
     */
    static void typeIn(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    @Test
    public void managesFamilyContacts() throws Exception {
        PersonalInfoActivity pi = personal("13800000001", "123456");
        click(pi, R.id.relativesInfoTv);
        // idleFor(0) runs the pending tasks, so the contacts tab is in place before its layout is
        // read.
        idleFor(0);
        LinearLayout links = (LinearLayout) pi.findViewById(R.id.linkLayout);
        waitFor(() -> links.getChildCount() == 2);
        click(pi, R.id.addBtn);
        Dialog d = dialog();
        // 13900000011 already belongs to a contact, so the duplicate check fires first.
        typeIn(d, R.id.phoneEt, "13900000011");
        d.findViewById(R.id.resetTv).performClick();
        assertEquals("您填写的手机号码已经存在于联系人中了", toast());
        // Ten digits fail the number check. After that, a valid new number with no name fails the
        // name check.
        typeIn(d, R.id.phoneEt, "1380000000");
        d.findViewById(R.id.resetTv).performClick();
        assertEquals("手机号码有误", toast());
        typeIn(d, R.id.phoneEt, "13800000002");
        d.findViewById(R.id.resetTv).performClick();
        assertEquals("姓名不能为空", toast());
        typeIn(d, R.id.nameEt, "李娜");
        ((Spinner) d.findViewById(R.id.relationSp)).setSelection(3);
        d.findViewById(R.id.resetTv).performClick();
        waitFor(() -> links.getChildCount() == 3);
        // The new contact gets conid "7" and is tied to the chosen child, sid "1".
        JsonObject added = server.db.find("contacts", "conid", "7");
        assertEquals("13800000002", added.get("phone").getAsString());
        assertEquals("1", added.get("sid").getAsString());
        assertEquals("奶奶", added.get("relation").getAsString());

        TextView phone2 = (TextView) links.getChildAt(1).findViewById(R.id.phoneEt);
        // Giving row 1 the same number as row 0 blocks the save.
        phone2.setText("13800000001");
        click(pi, R.id.saveBtn);
        assertEquals("联系人电话不能相同，请修改后提交", toast());
        phone2.setText("139000000");
        click(pi, R.id.saveBtn);
        // Rows are counted from 1 in the message, so the row at index 1 is "第2个".
        assertEquals("第2个电话号码有误", toast());
        phone2.setText("13900000012");
        links.getChildAt(1).findViewById(R.id.relationView).performClick();
        // Relation row 6 is stored as "其他" on contact 2, the row at index 1.
        tapDialogRow(R.id.roleListView, 6);
        click(pi, R.id.saveBtn);
        waitToast("保存完成");
        assertEquals("13900000012", server.db.find("contacts", "conid", "2").get("phone").getAsString());
        assertEquals("其他", server.db.find("contacts", "conid", "2").get("relation").getAsString());

        waitFor(() -> links.getChildCount() == 3);
        // The first row cannot be deleted. The row at index 1, contact 2, is deleted from the
        // server.
        links.getChildAt(0).findViewById(R.id.delView).performClick();
        assertEquals("该联系人不能删除", toast());
        links.getChildAt(1).findViewById(R.id.delView).performClick();
        waitToast("删除成功");
        waitFor(() -> links.getChildCount() == 2);
        assertEquals(null, server.db.find("contacts", "conid", "2"));

        // Switching to child 张小红 reloads the list with that child's single contact.
        click(pi, R.id.childLayout);
        tapDialogRow(R.id.roleListView, 1);
        assertEquals("张小红", text(pi, R.id.childTv));
        waitFor(() -> links.getChildCount() == 1);
    }

    /** A user with no child (the principal) opens the contacts tab, and MyInfoFragment2: a notice, no crash. */
    @Test
    public void contactsWithoutChild() throws Exception {
        // 13800000005 has no child, so the contacts tab shows a notice, and add and save are
        // refused with permission toasts.
        PersonalInfoActivity pi = personal("13800000005", "123456");
        click(pi, R.id.relativesInfoTv);
        waitToast("当前用户角色无孩子信息");
        click(pi, R.id.saveBtn);
        assertEquals("没有权限修改联系人", toast());
        click(pi, R.id.addBtn);
        assertEquals("无权限添加联系人", toast());

        // MyInfoFragment2, hosted on a plain FragmentActivity, shows the same notice for this
        // user.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyInfoFragment2()).commitNow();
        waitToast("当前用户角色无孩子信息");
    }

    /** A family contact of another's child sees the child but may change neither it nor its contacts. */
    @Test
    public void keepOthersChildReadOnly() throws Exception {
        // Makes 13800000002 a family contact of child 2, so that account lists two children.
        server.db.insert("contacts", new Gson().fromJson(
                "{conid: '9', sid: '2', name: '李娜', phone: '13800000002', relation: '妈妈'}", JsonObject.class));
        PersonalInfoActivity pi = personal("13800000002", "654321");
        ListView list = (ListView) pi.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        tapShown(list, 1);
        ChildInfoActivity ci = next(pi, ChildInfoActivity.class);
        waitToast("你没有权限修改孩子信息");
        assertEquals("张小红的信息", text(ci, R.id.nameInfoTv));
        // Opening another family's child shows its data but hides the save button after the
        // permission toast.
        assertEquals(View.GONE, ci.findViewById(R.id.sureBtn).getVisibility());

        click(pi, R.id.relativesInfoTv);
        idleFor(0);
        LinearLayout links = (LinearLayout) pi.findViewById(R.id.linkLayout);
        waitFor(() -> links.getChildCount() == 1);
        click(pi, R.id.childLayout);
        tapDialogRow(R.id.roleListView, 1);
        // Child 2 has one contact already plus the one inserted above, so two rows show. Add, save
        // and delete are then all refused.
        waitFor(() -> links.getChildCount() == 2);
        click(pi, R.id.addBtn);
        assertEquals("无权限添加联系人", toast());
        click(pi, R.id.saveBtn);
        assertEquals("没有权限修改联系人", toast());
        links.getChildAt(1).findViewById(R.id.delView).performClick();
        assertEquals("无权限删除联系人", toast());
    }

    /**
     * Logs in, opens the personal centre and goes to the class screen through classInfoView.
     */
    ClassInfoActivity classInfo(String phone, String pass) throws Exception {
        UserInfoActivty uc = userCenter(phone, pass);
        click(uc, R.id.classInfoView);
        return next(uc, ClassInfoActivity.class);
    }

    @Test
    public void addsAndDeletesTeachers() throws Exception {
        ClassInfoActivity ca = classInfo("13800000003", "123456");
        ListView list = (ListView) ca.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("一年级一班", text(ca, R.id.classTv));
        click(ca, R.id.addLayout);
        TeacherInfoActivity ti = next(ca, TeacherInfoActivity.class);
        // The checks run in order: name, then phone present, then phone length. The ten-digit
        // number fails the last one.
        click(ti, R.id.sureBtn);
        assertEquals("请输入姓名", toast());
        type(ti, R.id.nameEt, "孙丽");
        click(ti, R.id.sureBtn);
        assertEquals("请输入电话", toast());
        type(ti, R.id.phoneEt, "1370000000");
        click(ti, R.id.sureBtn);
        assertEquals("电话号码有误", toast());
        // The teacher's own number is already in the class.
        type(ti, R.id.phoneEt, "13800000003");
        click(ti, R.id.sureBtn);
        waitToast("该老师已在本班");
        type(ti, R.id.phoneEt, "13700000001");
        click(ti, R.id.sureBtn);
        waitToast("成功添加老师信息！！");
        assertTrue(ti.isFinishing());
        // A new number creates a user row with the class "1" in its classes.
        JsonObject t = server.db.find("users", "phone", "13700000001");
        assertEquals("孙丽", t.get("sname").getAsString());
        assertEquals("[\"1\"]", t.get("classes").toString());
        // Returning RESULT_OK to the class screen makes it reload, and the list grows to two.
        shadowOf(ca).receiveResult(ti.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("孙丽", text(shownRow(list, 1), R.id.rolename));

        shownRow(list, 1).findViewById(R.id.deleteLayout).performClick();
        Dialog d = dialog();
        assertEquals("确定删除孙丽的信息", text(d.findViewById(R.id.hintTv)));
        d.findViewById(R.id.resetTv).performClick();
        waitToast("成功删除老师信息！！");
        waitFor(() -> list.getAdapter().getCount() == 1);
        // t is the server's own row, so it shows the class removed while the user row itself
        // stays.
        assertEquals("[]", t.get("classes").toString());

        // the last teacher of the class
        shownRow(list, 0).findViewById(R.id.deleteLayout).performClick();
        tapDialog(R.id.resetTv);
        waitToast("成功删除老师信息！！");
        settle();
        // The class's last teacher can be deleted too, which leaves the list empty.
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Rotating the personal centre's tab screens keeps one fragment per tab, the chosen tab's alone shown; the class tab's view made again keeps the user's classes. */
    @Test
    public void tabScreensSurviveRecreation() throws Exception {
        // A teacher of 二年级一班. Both tab screens below are built directly after this login.
        loginAs("13800000004", "111111");
        FragmentManager fm = null;
        for (Class<? extends FragmentActivity> c : Arrays.asList(PersonalInfoActivity.class, ClassInfoActivity.class)) {
            ActivityController<? extends FragmentActivity> screen = Robolectric.buildActivity(c).setup();
            click(screen.get(), R.id.relativesInfoTv);
            settle();
            fm = screen.recreate().get().getSupportFragmentManager();
            settle();
            assertEquals(2, fm.getFragments().size());
            // After recreation and with the second tab chosen, each screen holds two fragments and
            // shows exactly one of them.
            assertEquals(1, fm.getFragments().stream().filter(f -> !f.isHidden()).count());
        }
        // fm now belongs to ClassInfoActivity, and its first fragment is the teachers tab.
        Fragment teachers = fm.getFragments().get(0);
        // Detaching and attaching rebuilds the fragment's view. The rebuilt view must still show
        // the user's single class.
        fm.beginTransaction().detach(teachers).commitNow();
        fm.beginTransaction().attach(teachers).commitNow();
        assertEquals(1, App.user.getClasses().size());
        assertEquals("二年级一班", text(teachers.getView(), R.id.classTv));
    }

    @Test
    public void showsStudentsPayStatus() throws Exception {
        // A new child in class 1 with an empty staffphone, listed with the state "试用期".
        server.db.insert("children", new Gson().fromJson(
                "{sid: '6', sname: '王小雨', depid: '1', staffphone: ''}", JsonObject.class));
        ClassInfoActivity ca = classInfo("13800000003", "123456");
        click(ca, R.id.relativesInfoTv);
        idleFor(0);
        LinearLayout rows = (LinearLayout) ca.findViewById(R.id.mainContentView);
        waitFor(() -> rows.getChildCount() == 4);
        assertEquals("一年级一班", text(ca, R.id.childTv));
        String[][] want = {{"张小明", "欠费"}, {"李小龙", "欠费"}, {"体验宝宝", "已交费"}, {"王小雨", "试用期"}};
        // Each state has its own colour, and both "欠费" rows share one colour.
        int[] colours = {0xffe84c3d, 0xffe84c3d, 0xff00a6f0, 0xff07b987};
        for (int i = 0; i < 4; i++) {
            assertEquals(want[i][0], text(rows.getChildAt(i), R.id.rolename));
            TextView state = (TextView) rows.getChildAt(i).findViewById(R.id.textView1);
            assertEquals(want[i][1], state.getText().toString());
            assertEquals(colours[i], state.getCurrentTextColor());
        }

        // Removing every depid 2 child leaves the class of 13800000004 with no students, so that
        // tab shows "没有学生数据".
        for (JsonObject kid : server.db.where("children", "depid", "2")) server.db.remove("children", kid);
        ClassInfoActivity other = classInfo("13800000004", "111111");
        click(other, R.id.relativesInfoTv);
        waitToast("没有学生数据");
    }

    /** ChildInfoActivity2, which nothing opens, started with the child as ChildInfoActivity is. */
    @Test
    public void childInfo2EditsNameAndBirthday() throws Exception {
        loginAs("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildInfoActivity2.class);
        // The child is passed under "child", taken from the logged-in user's list.
        intent.putExtra("child", App.user.getChildren().get(0));
        ChildInfoActivity2 ci = start(ChildInfoActivity2.class, intent);
        waitFor(() -> text(ci, R.id.nameInfoTv).equals("张小明的信息"));
        assertEquals(View.GONE, ci.findViewById(R.id.sureBtn).getVisibility());
        // The screen opens read-only. Tapping editLayout enables the name and shows the save
        // button.
        assertFalse(ci.findViewById(R.id.nameTv).isEnabled());
        click(ci, R.id.editLayout);
        type(ci, R.id.nameTv, "");
        click(ci, R.id.sureBtn);
        assertEquals("请输入姓名", toast());
        type(ci, R.id.nameTv, "张大明");
        click(ci, R.id.birthLayout);
        chooseDate(2017, 5, 6);
        click(ci, R.id.sureBtn);
        waitToast("信息修改成功");
        JsonObject kid = server.db.find("children", "sid", "1");
        assertEquals("张大明", kid.get("sname").getAsString());
        assertEquals("2017-05-06", kid.get("birthday").getAsString());
        // The sex stays "1" because only name and birthday were edited. After the save the button
        // hides again.
        assertEquals("1", kid.get("sex").getAsString());
        assertEquals(View.GONE, ci.findViewById(R.id.sureBtn).getVisibility());
        assertEquals("张大明", App.user.getChildren().get(0).getSname());
    }

    /** MyInfoFragment2, which nothing opens, hosted on a plain screen. */
    @Test
    public void myInfo2ListsContactsOfPickedChild() throws Exception {
        loginAs("13800000001", "123456");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be read from the host straight
        // away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyInfoFragment2()).commitNow();
        LinearLayout links = (LinearLayout) host.findViewById(R.id.linkLayout);
        assertEquals("张小明", text(host, R.id.childTv));
        assertEquals(View.VISIBLE, host.findViewById(R.id.downIv).getVisibility());
        waitFor(() -> links.getChildCount() == 2);
        View second = links.getChildAt(1);
        // In this fragment's rows, moneyTv holds the phone and textView7 holds the label.
        assertEquals("第二联系人", text(second, R.id.textView7));
        assertEquals("13900000011", text(second, R.id.moneyTv));
        assertEquals("妈妈", text(second, R.id.relationTv));
        click(host, R.id.newsLayout);
        tapDialogRow(R.id.roleListView, 1);
        assertEquals("张小红", text(host, R.id.childTv));
        waitFor(() -> links.getChildCount() == 1);

        // With the server stopped, picking child 0 fails. The shown child stays 张小明 and the
        // contact rows are cleared to none.
        server.stop();
        click(host, R.id.newsLayout);
        tapDialogRow(R.id.roleListView, 0);
        waitToast("网络连接失败，请检查网络");
        assertEquals("张小明", text(host, R.id.childTv));
        assertEquals(0, links.getChildCount());
    }
}
