/*
 * Robolectric tests of the school card screens that pay: per-child fees, class transfers by a
 * teacher, and a wallet top-up with its bill list. Payment goes through the static
 * Billing.channel, which each test may replace; the @After methods put back the channel and the
 * default Locale captured when the test instance was built, so one test's changes do not reach the
 * next. Fee and transfer screens build a bill from chosen items and months, pass it in the intent
 * to a pay screen, and the pay screen writes bills to server.db; newBills returns only bills with
 * payorderid above 3, which the tests treat as the bills created during the test. Several tests
 * set a German locale to check that amounts still parse and format with a decimal point.
 */
package com.evladex.ding.dong.tuoguan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.evladex.ding.dong.tuoguan.activity.schoolcard.ClassPaySchoolCardActivity;
import com.evladex.ding.dong.tuoguan.activity.schoolcard.PaySchoolCardActivity;
import com.evladex.ding.dong.tuoguan.activity.schoolcard.RechargeBillListActivity2;
import com.evladex.ding.dong.tuoguan.activity.schoolcard.RechargeCallListActivity;
import com.evladex.ding.dong.tuoguan.activity.schoolcard.RechargeSchoolCardActivity;
import com.evladex.ding.dong.tuoguan.activity.schoolcard.RechargeSchoolCardActivity2;
import com.evladex.ding.dong.tuoguan.activity.schoolcard.TransferSchoolCardActivity;
import com.evladex.ding.dong.tuoguan.entry.ClassPayItem;
import com.evladex.ding.dong.tuoguan.entry.PayItem;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.BillNote;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.ClassBillNote;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import billing.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** School card jobs that pay: 55 (fees), 62 (class transfer) and the unreached wallet top-up with its bill list. */
public class CardPayJobsTest extends AppTest {
    /**
     * Captured at construction, before any test body runs, so unpaid() can put back whatever
     * channel was in place before the test replaced it.
     */
    private final Billing.Channel unpaid = Billing.channel;

    /**
     * Captured at construction for the same reason, since two tests switch the default to
     * Locale.GERMANY.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void unpaid() {
        Billing.channel = unpaid;
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Picks the given months (0 = this month) in the open month popup and confirms. */
    private void months(int... positions) {
        // The popup is read at call time, so it must already be open from a chooseLayout click;
        // positions are grid cells, tapped in order before confirming.
        View pop = popup().getContentView();
        GridView grid = pop.findViewById(R.id.dateGridView);
        for (int p : positions) tap(grid, p);
        pop.findViewById(R.id.confirmBtn).performClick();
    }

    private String content(Dialog d) {
        return allTexts(d.findViewById(android.R.id.content));
    }

    /**
     * server.db.where filters by kind; the payorderid > 3 check then keeps only bills created
     * during the test, on the assumption that ids up to 3 belong to the fixture.
     */
    private List<JsonObject> newBills(String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : server.db.where("bills", "kind", kind))
            if (b.get("payorderid").getAsInt() > 3) list.add(b);
        return list;
    }

    /**
     * Logs in as the parent and waits for both fee rows, since every fee test starts from the
     * first child's fee list.
     */
    private RechargeSchoolCardActivity fees() throws Exception {
        loginAs("13800000001", "123456");
        RechargeSchoolCardActivity fees = start(RechargeSchoolCardActivity.class);
        waitFor(() -> ((ViewGroup) fees.findViewById(R.id.feeListLayout)).getChildCount() == 2);
        return fees;
    }

    @Test
    public void payFeesFailsWhileUnpaid() throws Exception {
        RechargeSchoolCardActivity fees = fees();
        ViewGroup list = fees.findViewById(R.id.feeListLayout);
        // The fee screen opens with a status dialog for the first child; it is closed before
        // paying.
        assertEquals("张小明的缴费状态|话费|已缴费|有效月份：2024-1,2024-2|午餐费|已欠费|有效月份：|确定|", content(dialog()));
        dialog().findViewById(R.id.quitTv).performClick();
        click(fees, R.id.payBtn);
        // Nothing has been chosen yet, so the total is 0 and paying is refused.
        assertEquals("支付金额不能为0", toast());
        // the second child: low-minutes alert, a per-month 话费 row and a per-piece row (at most 12)
        click(fees, R.id.defaultChildLayout);
        tapDialogRow(R.id.roleListView, 1);
        assertTrue(content(dialog()).startsWith("张小红的缴费状态|话费|已缴费|有效月份：2024-1|校服费|试用期|"));
        assertEquals("张小红的剩余通话时长为12分钟，请尽快充值", text(fees, R.id.alertTv));
        assertEquals(View.VISIBLE, fees.findViewById(R.id.lowValueLayout).getVisibility());
        View uniform = list.getChildAt(1);
        // The uniform is priced per piece and capped at 12: thirteen plus clicks give 12 × 150.00
        // = 1800.00.
        for (int i = 0; i < 13; i++) uniform.findViewById(R.id.numplusLayout).performClick();
        assertEquals("1800.00", text(fees, R.id.totalFeeTv));
        for (int i = 0; i < 10; i++) uniform.findViewById(R.id.numjianLayout).performClick();
        // Ten minus clicks leave 2 pieces (300.00), and picking this month and the next for the
        // phone fee at 10.00 each adds 20.00, giving the 320.00 below.
        list.getChildAt(0).findViewById(R.id.chooseLayout).performClick();
        months(0, 1);
        assertEquals("320.00", text(fees, R.id.totalFeeTv));
        click(fees, R.id.payBtn);
        PaySchoolCardActivity pay = next(fees, PaySchoolCardActivity.class);
        assertEquals("给 张小红 充值", text(pay, R.id.rechargeChildTv));
        assertEquals("￥320.0", text(pay, R.id.totalFeeTv));
        String lines = allTexts(pay.findViewById(R.id.payListLayout));
        assertTrue(lines, lines.startsWith("话费|数量(月)：2|单价：￥10.00|") && lines.contains("|校服费|数量(次)：2|单价：￥150.00|"));
        click(pay, R.id.alipayLayout);
        // Billing.channel is left as it was captured, so both Alipay and WeChat fail and the pay
        // screen stays open.
        waitToast("支付失败");
        ShadowToast.reset();
        click(pay, R.id.weipayLayout);
        waitToast("支付失败");
        assertFalse(pay.isFinishing());
        List<JsonObject> bills = newBills("phone");
        // Each failed attempt still leaves a bill: the first records Alipay with price 320.0,
        // state 0 and includecall 1, and the second records WeChat.
        assertEquals(2, bills.size());
        JsonObject b = bills.get(0);
        assertEquals("2|320.0|支付宝|0|1", b.get("sid").getAsString() + "|" + b.get("payprice").getAsString() + "|"
                + b.get("payment").getAsString() + "|" + b.get("pstate").getAsString() + "|" + b.get("includecall").getAsString());
        // The stored detail holds the uniform line with its own amount of 150.0.
        assertTrue(b.get("paydetail").getAsString().contains("\"payitem\":\"4\",\"paymoney\":150.0"));
        assertEquals("微信", bills.get(1).get("payment").getAsString());
        // a failure from the server
        server.db.remove("children", server.db.find("children", "sid", "2"));
        click(pay, R.id.alipayLayout);
        waitToast("没有找到该孩子的信息");
        // a line whose item is missing is left out; the next line keeps its own price
        BillNote note = (BillNote) pay.getIntent().getSerializableExtra("billNote");
        List<PayItem> noPhone = new ArrayList<>();
        for (PayItem item : note.getPayItemList()) if (!item.getCostname().equals("话费")) noPhone.add(item);
        PaySchoolCardActivity odd = start(PaySchoolCardActivity.class, new Intent(pay.getIntent())
                .putExtra("billNote", new BillNote(note.getSname(), note.getSid(), noPhone, note.getPayInfoList(), note.getMoney())));
        lines = allTexts(odd.findViewById(R.id.payListLayout));
        assertTrue(lines, lines.startsWith("校服费|数量(次)：2|单价：￥150.00|") && !lines.contains("话费"));
        // without a bill there is nothing to pay
        PaySchoolCardActivity none = start(PaySchoolCardActivity.class);
        click(none, R.id.alipayLayout);
        click(none, R.id.weipayLayout);
    }

    @Test
    public void paidFeesReloadTheList() throws Exception {
        // A channel that always returns true makes every payment succeed.
        Billing.channel = (way, order) -> true;
        RechargeSchoolCardActivity fees = fees();
        ViewGroup list = fees.findViewById(R.id.feeListLayout);
        // The state dialog shown on first load is kept, so that a new dialog after the result
        // proves the list was reloaded.
        Dialog state = dialog();
        View lunch = list.getChildAt(1);
        lunch.findViewById(R.id.chooseLayout).performClick();
        months(0);
        click(fees, R.id.payBtn);
        PaySchoolCardActivity pay = next(fees, PaySchoolCardActivity.class);
        click(pay, R.id.alipayLayout);
        waitFor(pay::isFinishing);
        assertEquals("支付成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // On success the pay screen sends a broadcast; the last one sent must carry this action.
        assertEquals("com.beelve.tuoguan.pay.result", sent.get(sent.size() - 1).getAction());
        handBack(fees, pay);
        waitFor(() -> dialog() != state && list.getChildCount() == 2);
        // The lunch row is a new view after the reload, and the total resets to 0.00.
        assertNotSame(lunch, list.getChildAt(1));
        assertEquals("0.00", text(fees, R.id.totalFeeTv));
    }

    @Test
    public void payUnderCommaLocale() throws Exception {
        Locale.setDefault(Locale.GERMANY);
        // With the first child's monthly limit at 0, the same card is reused below for the wallet
        // check under the comma locale.
        server.db.find("schoolcards", "sid", "1").addProperty("monthpay", 0.0);
        RechargeSchoolCardActivity fees = fees();
        ((ViewGroup) fees.findViewById(R.id.feeListLayout)).getChildAt(1).findViewById(R.id.chooseLayout).performClick();
        months(0);
        click(fees, R.id.payBtn);
        // One month of lunch at 300.00 shows as "￥300.0" even under the German locale.
        assertEquals("￥300.0", text(next(fees, PaySchoolCardActivity.class), R.id.totalFeeTv));
        // the wallet of a card with a monthly limit of 0
        RechargeSchoolCardActivity2 top = start(RechargeSchoolCardActivity2.class);
        // The wallet screen reads the first child's card, whose limit was set to 0 above, so a
        // top-up is refused.
        waitFor(() -> text(top, R.id.monthpayTv).equals("0.00"));
        type(top, R.id.moneyEt, "5");
        click(top, R.id.recharge);
        assertEquals("功能未启用", toast());
    }

    @Test
    public void teacherPaysForClass() throws Exception {
        loginAs("13800000003", "123456");
        TransferSchoolCardActivity transfer = start(TransferSchoolCardActivity.class);
        ViewGroup list = transfer.findViewById(R.id.transFeeListLayout);
        // The teacher's class fee rows load asynchronously; both are needed before any click.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("一年级一班", text(transfer, R.id.classTv));
        click(transfer, R.id.transBtn);
        assertEquals("支付金额不能为0", toast());
        View lunch = list.getChildAt(1);
        lunch.findViewById(R.id.memoActionLayout).performClick();
        Dialog d = dialog();
        // Checking the memo selects every pupil for lunch; one month at 300.00 for 3 pupils gives
        // 900.00.
        d.findViewById(R.id.chkMemoTv).performClick();
        d.findViewById(R.id.chooseLayout).performClick();
        months(0);
        assertEquals("3个孩子的缴费，共计￥900.00|", allTexts(d.findViewById(R.id.classPayMemoTv)));
        d.findViewById(R.id.comfirmTransLayout).performClick();
        // 话费 for the second pupil alone
        list.getChildAt(0).findViewById(R.id.memoActionLayout).performClick();
        // Row 1 of the pupil list is the second pupil; only that pupil gets one month of phone fee
        // at 10.00, so the total becomes 910.00.
        View second = row((ListView) dialog().findViewById(R.id.classPayView), 1);
        ((CheckBox) second.findViewById(R.id.singleChk)).setChecked(true);
        second.findViewById(R.id.chooseLayout).performClick();
        months(0);
        dialog().findViewById(R.id.comfirmTransLayout).performClick();
        assertEquals("910.00", text(transfer, R.id.totalTransFeeTv));
        click(transfer, R.id.transBtn);
        ClassPaySchoolCardActivity pay = next(transfer, ClassPaySchoolCardActivity.class);
        assertEquals("为 一年级一班 转帐", text(pay, R.id.transferClassTv));
        assertEquals("￥910.00", text(pay, R.id.totalFeeTv));
        ViewGroup lines = pay.findViewById(R.id.classPayListLayout);
        // One line per fee item, each with its summed amount and a detail link.
        assertEquals("话费|10.00|明细|午餐费|900.00|明细|", allTexts(lines));
        lines.getChildAt(1).findViewById(R.id.memoDetailLayout).performClick();
        assertTrue(content(dialog()), content(dialog()).contains("单价￥300.00，共计￥900.00"));
        click(pay, R.id.alipayLayout);
        waitToast("支付失败");
        List<JsonObject> bills = newBills("transfer");
        assertEquals(1, bills.size());
        // The transfer bill records the class id, the total, the teacher as payer and includecall
        // 1.
        assertEquals("1001|910.0|3|1", bills.get(0).get("sid").getAsString() + "|" + bills.get(0).get("payprice").getAsString()
                + "|" + bills.get(0).get("payuserid").getAsString() + "|" + bills.get(0).get("includecall").getAsString());
        // back from the failed payment, the 话费 item still lists every pupil, the second one picked
        pay.finish();
        handBack(transfer, pay);
        list.getChildAt(0).findViewById(R.id.memoActionLayout).performClick();
        ListView pupils = dialog().findViewById(R.id.classPayView);
        // All 3 pupils are still listed after returning, and the second pupil's check box is still
        // on.
        assertEquals(3, pupils.getAdapter().getCount());
        assertTrue(((CheckBox) row(pupils, 1).findViewById(R.id.singleChk)).isChecked());
        // 话费 for the first pupil too, who had none: the next bill has both
        View first = row(pupils, 0);
        ((CheckBox) first.findViewById(R.id.singleChk)).setChecked(true);
        first.findViewById(R.id.chooseLayout).performClick();
        months(0);
        dialog().findViewById(R.id.comfirmTransLayout).performClick();
        click(transfer, R.id.transBtn);
        ClassPaySchoolCardActivity again = next(transfer, ClassPaySchoolCardActivity.class);
        assertEquals("￥920.00", text(again, R.id.totalFeeTv));
        assertEquals("话费|20.00|明细|午餐费|900.00|明细|", allTexts(again.findViewById(R.id.classPayListLayout)));
        // a line whose item is missing is left out; the next line keeps its own amount
        ClassBillNote note = (ClassBillNote) again.getIntent().getSerializableExtra("classBillNote");
        List<ClassPayItem> noPhone = new ArrayList<>();
        for (ClassPayItem item : note.getClassPayItemList()) if (!item.getCostname().equals("话费")) noPhone.add(item);
        ClassPaySchoolCardActivity odd = start(ClassPaySchoolCardActivity.class, new Intent(again.getIntent()).putExtra("classBillNote",
                new ClassBillNote(note.getDepname(), note.getDepid(), noPhone, note.getClassPayInfoList(), note.getClassStudentList(), note.getMoney())));
        assertEquals("午餐费|900.00|明细|", allTexts(odd.findViewById(R.id.classPayListLayout)));
        // without a bill there is nothing to pay
        ClassPaySchoolCardActivity none = start(ClassPaySchoolCardActivity.class);
        click(none, R.id.alipayLayout);
        click(none, R.id.wxpayLayout);
    }

    @Test
    public void transferUnderCommaLocale() throws Exception {
        Locale.setDefault(Locale.GERMANY);
        loginAs("13800000003", "123456");
        TransferSchoolCardActivity transfer = start(TransferSchoolCardActivity.class);
        ViewGroup list = transfer.findViewById(R.id.transFeeListLayout);
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(1).findViewById(R.id.memoActionLayout).performClick();
        dialog().findViewById(R.id.chkMemoTv).performClick();
        dialog().findViewById(R.id.chooseLayout).performClick();
        months(0);
        dialog().findViewById(R.id.comfirmTransLayout).performClick();
        click(transfer, R.id.transBtn);
        ClassPaySchoolCardActivity pay = next(transfer, ClassPaySchoolCardActivity.class);
        // The 900.00 total must reach the bill as 900.0 even though the German locale uses a
        // decimal comma.
        assertEquals(900.0, ((ClassBillNote) pay.getIntent().getSerializableExtra("classBillNote")).getMoney(), 0);
    }

    @Test
    public void classWithoutStudents() throws Exception {
        // Every child in class 1 is removed, so the class has no pupils when its fee item is
        // opened.
        for (JsonObject kid : server.db.where("children", "depid", "1")) server.db.remove("children", kid);
        loginAs("13800000003", "123456");
        TransferSchoolCardActivity transfer = start(TransferSchoolCardActivity.class);
        ViewGroup list = transfer.findViewById(R.id.transFeeListLayout);
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.memoActionLayout).performClick();
        assertEquals("学生数量为0,不能转帐", toast());
    }

    @Test
    public void walletTopUpAndChildBills() throws Exception {
        // The second child's card gets a monthly limit of 0, so its top-up is refused later in the
        // test.
        server.db.find("schoolcards", "sid", "2").addProperty("monthpay", 0.0);
        loginAs("13800000001", "123456");
        RechargeSchoolCardActivity2 top = start(RechargeSchoolCardActivity2.class);
        waitFor(() -> text(top, R.id.balanceTv).equals("35.50"));
        assertEquals("张小明|50.00", text(top, R.id.nameTv) + "|" + text(top, R.id.monthpayTv));
        click(top, R.id.recharge);
        // Top-up checks run in this order: empty amount, more than 50 in one top-up, then zero.
        assertEquals("金额不能为空", toast());
        type(top, R.id.moneyEt, "60");
        click(top, R.id.recharge);
        assertEquals("一次充值不能超过50元", toast());
        type(top, R.id.moneyEt, "0");
        click(top, R.id.recharge);
        assertEquals("金额不能为0", toast());
        type(top, R.id.moneyEt, "20.505");
        // Typing 20.505 keeps only two decimals, so the field shows 20.50.
        assertEquals("20.50", text(top, R.id.moneyEt));
        click(top, R.id.recharge);
        // The unpaid top-up still creates one bill; the test waits for it and then lets pending
        // work settle.
        waitFor(() -> newBills("phone").size() == 1);
        settle();
        JsonObject b = newBills("phone").get(0);
        assertEquals("1|20.5|0", b.get("sid").getAsString() + "|" + b.get("payprice").getAsString() + "|" + b.get("pstate").getAsString());
        // The bill is stored with state 0, and the shown balance stays at 35.50.
        assertEquals("35.50", text(top, R.id.balanceTv));
        // the child's bills, the unpaid one first
        click(top, R.id.billList);
        RechargeBillListActivity2 bills = next(top, RechargeBillListActivity2.class);
        ListView lv = bills.findViewById(R.id.billlistview);
        waitFor(() -> lv.getAdapter().getCount() == 4);
        assertEquals("张小明的充值记录", text(bills, R.id.titleTv));
        // Row 1 holds the new 20.50 top-up, marked unpaid.
        assertTrue(allTexts(row(lv, 1)), allTexts(row(lv, 1)).contains("20.50|") && allTexts(row(lv, 1)).contains("未支付|"));
        // a refresh that fails stops its spinner, and the next load asks for page 1 again
        failedRefresh(lv, "children", server.db.find("children", "sid", "1"), "没有找到该孩子的信息");
        click(top, R.id.callList);
        assertEquals("张小明的呼叫记录", text(next(top, RechargeCallListActivity.class), R.id.titleTv));
        // the second child, whose card has a monthly limit of 0
        click(top, R.id.nameTv);
        tapDialogRow(R.id.roleListView, 1);
        // Switching to the second child shows that card's balance, and the zero limit blocks the
        // top-up.
        assertEquals("8.00", text(top, R.id.balanceTv));
        type(top, R.id.moneyEt, "5");
        click(top, R.id.recharge);
        assertEquals("功能未启用", toast());
    }

    @Test
    public void walletTopUpWithoutBalanceEntry() throws Exception {
        loginAs("13800000001", "123456");
        // the server has no balance entry for the second child
        JsonObject second = server.db.find("children", "sid", "2");
        // The second child's row is removed before the screen starts, so its balance lookup fails.
        server.db.remove("children", second);
        RechargeSchoolCardActivity2 top = start(RechargeSchoolCardActivity2.class);
        waitFor(() -> text(top, R.id.balanceTv).equals("35.50"));
        click(top, R.id.nameTv);
        tapDialogRow(R.id.roleListView, 1);
        // The balance field is empty for the second child, and topping up is refused.
        assertEquals("张小红|", text(top, R.id.nameTv) + "|" + text(top, R.id.balanceTv));
        type(top, R.id.moneyEt, "5");
        click(top, R.id.recharge);
        assertEquals("功能未启用", toast());
        // nor for any child
        ShadowToast.reset();
        server.db.remove("children", server.db.find("children", "sid", "1"));
        // With both children removed, a fresh wallet screen has no balance to show.
        RechargeSchoolCardActivity2 none = start(RechargeSchoolCardActivity2.class);
        settle();
        type(none, R.id.moneyEt, "5");
        click(none, R.id.recharge);
        assertEquals("功能未启用", toast());
        settle();
        // No refused top-up created a bill.
        assertEquals(0, newBills("phone").size());
    }
}
