/*
 * Robolectric tests that drive the school card screens against an in-process test server, with no
 * payment involved. Each test logs in as a fixture user, opens a screen directly or from the menu,
 * works its views, and checks shown text, toasts, the next started activity and rows in server.db.
 * Several tests remove rows from server.db or empty the logged-in user's lists to force a failure,
 * then check that the screen refuses to go on. The started helper consumes the queued start
 * intent, so each call sees only activities started since the previous call.
 */
package com.evladex.ding.dong.tuoguan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evladex.ding.dong.tuoguan.activity.MainActivity;
import com.evladex.ding.dong.tuoguan.activity.schoolcard.BindSchoolCardActivity;
import com.evladex.ding.dong.tuoguan.activity.schoolcard.InfoSchoolCardActivity;
import com.evladex.ding.dong.tuoguan.activity.schoolcard.MissAlertSchoolCardActivity;
import com.evladex.ding.dong.tuoguan.activity.schoolcard.MissSchoolCardActivity;
import com.evladex.ding.dong.tuoguan.activity.schoolcard.OpenSchoolAddressActivity;
import com.evladex.ding.dong.tuoguan.activity.schoolcard.OpenSchoolCardActivity;
import com.evladex.ding.dong.tuoguan.activity.schoolcard.OpenSureSchoolCardActivity;
import com.evladex.ding.dong.tuoguan.activity.schoolcard.RechargeBillListActivity;
import com.evladex.ding.dong.tuoguan.activity.schoolcard.RechargeCallListActivity;
import com.evladex.ding.dong.tuoguan.activity.schoolcard.RechargeSchoolCardActivity;
import com.evladex.ding.dong.tuoguan.activity.schoolcard.SchoolCardInputActivity;
import com.evladex.ding.dong.tuoguan.activity.schoolcard.SchoolCardMainActivity;
import com.evladex.ding.dong.tuoguan.activity.schoolcard.TransferBillListActivity;
import com.evladex.ding.dong.tuoguan.activity.schoolcard.TransferSchoolCardActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The school card screens without payment. */
public class CardJobsTest extends AppTest {

    /**
     * Returns the simple class name of the next activity that a started, or null when none is
     * queued. getNextStartedActivity removes the intent it returns, so a second call with no new
     * start gives null. The regex drops everything up to the last dot, e.g.
     * ".activity.schoolcard.BindSchoolCardActivity" becomes "BindSchoolCardActivity".
     */
    private String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /**
     * A parent login hides the transfer entry and shows five entries, each of which must open its
     * own screen. Once the user's children list is emptied, every entry shows a toast and starts
     * nothing.
     */
    @Test
    public void menuShowsParentEntries() throws Exception {
        MainActivity main = loginAs("13800000001", "123456");
        SchoolCardMainActivity menu = fromMenu(main, R.id.schoolCard, SchoolCardMainActivity.class);
        assertEquals("校园卡管理", text(menu, R.id.textTV));
        assertEquals(View.GONE, menu.findViewById(R.id.transfer).getVisibility());
        // ids and screens are parallel arrays: the entry at index i must open the screen at index
        // i, so reordering one means reordering the other.
        int[] ids = {R.id.recharge, R.id.bind, R.id.miss, R.id.open, R.id.info};
        String[] screens = {"RechargeSchoolCardActivity", "BindSchoolCardActivity", "MissAlertSchoolCardActivity",
                "OpenSchoolCardActivity", "InfoSchoolCardActivity"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(View.VISIBLE, menu.findViewById(ids[i]).getVisibility());
            click(menu, ids[i]);
            assertEquals(screens[i], started(menu));
        }
        // App.user is changed after the menu was built, so the refusal below shows that the
        // children list is read at click time.
        App.user.setChildren(new ArrayList<>());
        for (int id : ids) {
            click(menu, id);
            assertEquals("当前用户角色无孩子信息，请确认信息", toast());
            assertNull(started(menu));
        }
    }

    /**
     * A teacher login hides the four parent-only entries and keeps transfer; emptying the user's
     * classes then blocks transfer with a toast.
     */
    @Test
    public void menuShowsTeacherTransfer() throws Exception {
        loginAs("13800000003", "123456");
        SchoolCardMainActivity menu = start(SchoolCardMainActivity.class);
        for (int id : new int[]{R.id.recharge, R.id.bind, R.id.miss, R.id.open})
            assertEquals(View.GONE, menu.findViewById(id).getVisibility());
        click(menu, R.id.transfer);
        assertEquals("TransferSchoolCardActivity", started(menu));
        App.user.setClasses(new ArrayList<>());
        click(menu, R.id.transfer);
        assertEquals("当前用户角色无班级信息，请确认信息", toast());
        assertNull(started(menu));
    }

    @Test
    public void rechargeRecordsAndCallLog() throws Exception {
        loginAs("13800000001", "123456");
        RechargeSchoolCardActivity fees = start(RechargeSchoolCardActivity.class);
        // The fee list fills asynchronously; the test waits for both fee rows before it clicks,
        // since the row indexes used later depend on them.
        waitFor(() -> ((ViewGroup) fees.findViewById(R.id.feeListLayout)).getChildCount() == 2);
        // records of all children, newest first; a row opens its detail
        click(fees, R.id.img2IV);
        RechargeBillListActivity bills = next(fees, RechargeBillListActivity.class);
        ListView lv = bills.findViewById(R.id.billlistview);
        // The adapter fills after a network load, so the count is polled; the row indexes checked
        // below rely on the newest-first order.
        waitFor(() -> lv.getAdapter().getCount() == 4);
        assertEquals("充值记录", text(bills, R.id.titleTv));
        assertTrue(allTexts(row(lv, 1)), allTexts(row(lv, 1)).contains("|2|孩子:|张小红|10.00|付款人:|13800000001(爸爸)|2024-01-06 09:00:00|"));
        tap(lv, 2);
        String detail = allTexts(dialog().findViewById(android.R.id.content));
        assertTrue(detail, detail.contains("单号：1|") && detail.contains("20.00|") && detail.contains("张小明的充值详情|")
                && detail.contains("2024-01-05 10:20:00|") && detail.contains("13800000001（爸爸）|"));
        // The payment detail dialog holds its own list of paid items; row 0 is the phone-fee item
        // with the months it covers.
        String item = allTexts(row((ListView) dialog().findViewById(R.id.payInfoView), 0));
        assertTrue(item, item.contains("话费|") && item.contains("2024年1月,2024年2月"));
        // a refresh that fails stops its spinner, and the next load asks for page 1 again
        failedRefresh(lv, "users", server.db.find("users", "phone", "13800000001"), "请先登录");
        // the 话费 row's call log
        View phoneRow = ((ViewGroup) fees.findViewById(R.id.feeListLayout)).getChildAt(0);
        assertEquals("呼叫记录", texts(phoneRow.findViewById(R.id.memoActionLayout)));
        phoneRow.findViewById(R.id.memoActionLayout).performClick();
        RechargeCallListActivity calls = next(fees, RechargeCallListActivity.class);
        ListView cl = calls.findViewById(R.id.calllistview);
        waitFor(() -> cl.getAdapter().getCount() == 4);
        assertEquals("张小明的呼叫记录", text(calls, R.id.titleTv));
        // A call log row joins index, caller, time and duration with "|" separators as allTexts
        // collects them.
        assertEquals("1|妈妈(刘梅)|2024-01-13 17:02:00|1分4秒|", allTexts(row(cl, 1)));
        failedRefresh(cl, "children", server.db.find("children", "sid", "1"), "没有找到该孩子的信息");
    }

    @Test
    public void bindCard() throws Exception {
        loginAs("13800000001", "123456");
        BindSchoolCardActivity bind = start(BindSchoolCardActivity.class);
        // The card number arrives from the server, so the test waits for it before checking the
        // other fields.
        waitFor(() -> text(bind, R.id.cardNumTv).equals("9900000001"));
        assertEquals("学校:阳光小学", text(bind, R.id.schoolTv));
        assertEquals("手机号|绑定手机号:13800000001", texts((View) bind.findViewById(R.id.moneyTv).getParent()));
        click(bind, R.id.sureBtn);
        SchoolCardInputActivity input = next(bind, SchoolCardInputActivity.class);
        // The input screen is checked in order: empty number, a number that is too short, a card
        // that is already bound, then the SMS code.
        click(input, R.id.sure);
        assertEquals("请输入校园卡号", toast());
        type(input, R.id.cardNumEt, "99000");
        click(input, R.id.return_code);
        assertEquals("校园卡输入不正确", toast());
        type(input, R.id.cardNumEt, "9900000002");
        click(input, R.id.return_code);
        waitToast("该卡已被绑定");
        type(input, R.id.cardNumEt, "9900000009");
        click(input, R.id.return_code);
        waitToast("短信已发送");
        click(input, R.id.sure);
        assertEquals("请输入验证码", toast());
        String code = smsCode("13800000001", "bind");
        // A wrong code is picked so that it can never equal the real one: "111111" if the sent
        // code is "000000", otherwise "000000".
        type(input, R.id.codeEt, code.equals("000000") ? "111111" : "000000");
        click(input, R.id.sure);
        waitToast("绑定失败");
        type(input, R.id.codeEt, code);
        click(input, R.id.sure);
        waitToast("绑定成功");
        // On success the input screen sets RESULT_OK and finishes, and the new card number is
        // stored on the first child's row.
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        assertTrue(input.isFinishing());
        assertEquals("9900000009", server.db.find("children", "sid", "1").get("cardid").getAsString());
        handBack(bind, input);
        // After the result is handed back, the bind screen reloads and shows the newly bound
        // number.
        waitFor(() -> text(bind, R.id.cardNumTv).equals("9900000009"));
        // the second child's card info fails to load: the first child's does not go on
        server.db.remove("children", server.db.find("children", "sid", "2"));
        click(bind, R.id.nameTv);
        tapDialogRow(R.id.roleListView, 1);
        waitToast("没有找到该孩子的信息");
        click(bind, R.id.sureBtn);
        // With the second child's info missing, confirming starts no input screen, so the first
        // child's card does not carry over.
        assertNull(started(bind));
    }

    @Test
    public void reportCardLost() throws Exception {
        loginAs("13800000001", "123456");
        // The warning screen comes first; its confirm button leads to the screen that actually
        // reports the loss.
        MissAlertSchoolCardActivity alert = start(MissAlertSchoolCardActivity.class);
        assertEquals("挂失警告", text(alert, R.id.titleTv));
        click(alert, R.id.sureBtn);
        MissSchoolCardActivity miss = next(alert, MissSchoolCardActivity.class);
        waitFor(() -> text(miss, R.id.cardNumTv).equals("校园卡卡号: 9900000001"));
        assertEquals("绑定手机号: 13800000001", text(miss, R.id.moneyTv));
        click(miss, R.id.btnSure);
        assertEquals("请填写验证码", toast());
        click(miss, R.id.sendCode);
        waitToast("短信已发送");
        String code = smsCode("13800000001", "loss");
        type(miss, R.id.codeEt, code.equals("000000") ? "111111" : "000000");
        click(miss, R.id.btnSure);
        waitToast("挂失失败");
        type(miss, R.id.codeEt, code);
        click(miss, R.id.btnSure);
        waitToast("挂失成功");
        // After a successful report, the first child's card row stores the state value 2.
        assertEquals(2, server.db.find("schoolcards", "sid", "1").get("cardstate").getAsInt());
        // the second child's card info fails to load: the first child's card and phone are dropped
        server.db.remove("children", server.db.find("children", "sid", "2"));
        click(miss, R.id.childNameLayout);
        tapDialogRow(R.id.roleListView, 1);
        waitToast("没有找到该孩子的信息");
        // After the failed load, name shows the second child while card number and phone are
        // empty.
        assertEquals("张小红||", text(miss, R.id.nameTv) + "|" + text(miss, R.id.cardNumTv) + "|" + text(miss, R.id.moneyTv));
        // The SMS log size is recorded first, so that an unchanged size after the click shows no
        // code was sent.
        int sms = server.db.smsLog.size();
        click(miss, R.id.sendCode);
        settle();
        assertEquals(sms, server.db.smsLog.size());
    }

    @Test
    public void openCardAndOrders() throws Exception {
        loginAs("13800000001", "123456");
        OpenSchoolCardActivity open = start(OpenSchoolCardActivity.class);
        waitFor(() -> text(open, R.id.schoolTv).equals("阳光小学一年级一班"));
        assertEquals("浙江省", text(open, R.id.provinceTv));
        click(open, R.id.btnSure);
        OpenSchoolAddressActivity addr = next(open, OpenSchoolAddressActivity.class);
        waitFor(() -> text(addr, R.id.addressEt).equals("浙江省杭州市西湖区文三路100号"));
        click(addr, R.id.btnSure);
        OpenSureSchoolCardActivity sure = next(addr, OpenSureSchoolCardActivity.class);
        // Reaching the confirm screen has already created order 2 on the server, with the first
        // child, a replacement-card order, the old card number and the chosen address.
        JsonObject order = server.db.find("cardorders", "orderid", "2");
        assertEquals("1|补卡|9900000001|浙江省杭州市西湖区文三路100号", order.get("sid").getAsString() + "|"
                + order.get("ordername").getAsString() + "|" + order.get("cardnum").getAsString() + "|" + order.get("address").getAsString());
        // the card orders, newest first
        click(sure, R.id.queryOrder);
        InfoSchoolCardActivity info = next(sure, InfoSchoolCardActivity.class);
        ListView lv = info.findViewById(R.id.listview);
        waitFor(() -> lv.getAdapter().getCount() == 2);
        assertEquals("购卡订单列表", text(info, R.id.titleTv));
        // Only a prefix is checked for the new order, since its order time is set when it is
        // created; the older order is checked in full.
        assertTrue(allTexts(row(lv, 0)).startsWith("张小明|待处理|收货地址:浙江省杭州市西湖区文三路100号|"));
        assertEquals("张小红|已发货|收货地址:浙江省杭州市西湖区文三路100号|下单时间:2023-09-01 10:00:00|", allTexts(row(lv, 1)));
    }

    @Test
    public void openCardWithoutAddress() throws Exception {
        // This user has no stored address, so the address screen shows none and confirming must be
        // refused.
        loginAs("13800000002", "654321");
        OpenSchoolCardActivity open = start(OpenSchoolCardActivity.class);
        waitFor(() -> text(open, R.id.nameTv).equals("李小龙") && text(open, R.id.classTv).equals("一年级一班"));
        click(open, R.id.btnSure);
        OpenSchoolAddressActivity addr = next(open, OpenSchoolAddressActivity.class);
        settle();
        click(addr, R.id.btnSure);
        assertEquals("请选择地址", toast());
        // The refused confirm leaves the orders table at its single fixture row.
        assertEquals(1, server.db.rows("cardorders").size());
    }

    @Test
    public void openCardWhenCardInfoFails() throws Exception {
        loginAs("13800000001", "123456");
        OpenSchoolCardActivity open = start(OpenSchoolCardActivity.class);
        // The first child's info has to load before the second one is picked, so the failure comes
        // only from the second child.
        waitFor(() -> text(open, R.id.schoolTv).equals("阳光小学一年级一班"));
        server.db.remove("children", server.db.find("children", "sid", "2"));
        click(open, R.id.childNameLayout);
        tapDialogRow(R.id.roleListView, 1);
        waitToast("没有找到该孩子的信息");
        click(open, R.id.btnSure);
        // With no card info for the picked child, confirming starts no screen.
        assertNull(started(open));
    }

    @Test
    public void transferRecords() throws Exception {
        loginAs("13800000003", "123456");
        TransferSchoolCardActivity transfer = start(TransferSchoolCardActivity.class);
        click(transfer, R.id.img2IV);
        TransferBillListActivity bills = next(transfer, TransferBillListActivity.class);
        ListView lv = bills.findViewById(R.id.billlistview);
        // The teacher's transfer records load asynchronously; row 1 is checked for its record
        // number, payer and amount.
        waitFor(() -> lv.getAdapter().getCount() == 3);
        assertEquals("王芳的转账记录", text(bills, R.id.titleTv));
        assertTrue(allTexts(row(lv, 1)), allTexts(row(lv, 1)).contains("|3|孩子:|王芳|10.00|付款人:|13800000003(老师)|2024-01-07 15:30:00|"));
        failedRefresh(lv, "users", server.db.find("users", "phone", "13800000003"), "请先登录");
    }
}
