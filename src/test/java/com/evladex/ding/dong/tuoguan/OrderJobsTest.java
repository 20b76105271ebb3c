/*
 * Walks the shop and order flow against the test server. A good's page leads to the order
 * confirmation, and orders then appear in my orders, where they are paid, cancelled or commented
 * on. Addresses are managed from the user centre or picked back into the order and school-card
 * screens. Screens started for a result are caught by nextForResult, which checks the request
 * code, and their result is returned with handBack. Failures are forced by editing the server's
 * database or stopping the server. Payment passes through the static Billing.channel, which one
 * test replaces and restores in finally.
 */
package com.evladex.ding.dong.tuoguan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.evladex.ding.dong.tuoguan.activity.interest.GoodlActivity;
import com.evladex.ding.dong.tuoguan.activity.interest.OrderSureActivity;
import com.evladex.ding.dong.tuoguan.activity.notice.ImageMultiListActivity;
import com.evladex.ding.dong.tuoguan.activity.schoolcard.OpenSchoolAddressActivity;
import com.evladex.ding.dong.tuoguan.activity.usercenter.AddressManageActivity;
import com.evladex.ding.dong.tuoguan.activity.usercenter.MyOrderActivity;
import com.evladex.ding.dong.tuoguan.activity.usercenter.OrderCommentActivity;
import com.evladex.ding.dong.tuoguan.activity.usercenter.OrderDetailActivity;
import com.evladex.ding.dong.tuoguan.activity.usercenter.OrderPayActivity;
import com.evladex.ding.dong.tuoguan.activity.usercenter.RefuseActivity;
import com.evladex.ding.dong.tuoguan.activity.usercenter.UserInfoActivty;
import com.evladex.ding.dong.tuoguan.entry.interest.GoodDetail;
import com.evladex.ding.dong.tuoguan.entry.usercenter.Address;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

import billing.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Placing an order, my orders, paying, commenting, delivery addresses; the order detail and refund screens. */
public class OrderJobsTest extends AppTest {

    /** Picks row i of the latest dialog's list (the province, city or district picker). */
    private void pick(int i) throws Exception {
        // Settle first so the picker dialog opened by the last click is the one dialog() returns;
        // picking a row must also close it.
        settle();
        Dialog d = dialog();
        ((ListView) d.findViewById(R.id.listView1)).performItemClick(null, i, 0);
        assertFalse(d.isShowing());
    }

    /** Starts c for a result the way a started it, checks the request code, and starts it. */
    private <T extends Activity> T nextForResult(Activity a, Class<T> c, int requestCode) throws Exception {
        // A one-element array lets the lambda store the found request, since a lambda can only
        // capture effectively final locals.
        final ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (found[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        assertEquals(c.getName(), found[0].intent.getComponent().getClassName());
        assertEquals(requestCode, found[0].requestCode);
        // Starting from the captured intent keeps every extra the caller put in it.
        return start(c, found[0].intent);
    }

    private MyOrderActivity openOrders() throws Exception {
        loginAs("13800000001", "123456");
        UserInfoActivty me = start(UserInfoActivty.class);
        click(me, R.id.orders);
        MyOrderActivity orders = next(me, MyOrderActivity.class);
        // The parent account starts with two orders; waiting for both shop-name cells means the
        // list has loaded.
        waitFor(() -> rows(orders.findViewById(R.id.listview), R.id.textView1).size() == 2);
        return orders;
    }

    @Test
    public void placeOrder() throws Exception {
        loginAs("13800000001", "123456");
        GoodlActivity good = start(GoodlActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoodlActivity.class).putExtra("goodid", "2"));
        WebView web = good.findViewById(R.id.webView);
        // Robolectric loads no page, so onPageFinished is called by hand; the screen answers by
        // loading a javascript: URL, which the next wait checks.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        click(good, R.id.buyLy);
        OrderSureActivity sure = next(good, OrderSureActivity.class);
        assertEquals("素描入门体验课", text(sure, R.id.mianTv));
        waitFor(() -> text(sure, R.id.addressEt).equals("浙江省杭州市西湖区文三路100号"));
        // Minus at 1 stays at 1; two adds then one minus give 2. With 49.00 per item (as the pay
        // screen shows), 2 × 49.00 gives the ￥98.00 total.
        click(sure, R.id.multiBtn);
        assertEquals("1", text(sure, R.id.countTv));
        click(sure, R.id.addBtn);
        click(sure, R.id.addBtn);
        click(sure, R.id.multiBtn);
        assertEquals("2", text(sure, R.id.countTv));
        assertEquals("￥98.00", text(sure, R.id.totalPriceTv));

        click(sure, R.id.buyBtn);
        waitToast("订单生成成功，请前往个人中心的订单列表付款");
        assertTrue(sure.isFinishing());
        // The new order gets id 3 and stores the buyer, the default address, the total and the
        // item count.
        JsonObject o = server.db.find("orders", "orderid", "3");
        assertEquals("1 1 98.00 2", o.get("userid").getAsString() + " " + o.get("addrid").getAsString() + " "
                + o.get("totalprice").getAsString() + " " + o.getAsJsonArray("goods").get(0).getAsJsonObject().get("num"));
    }

    /** An order without an address: one is picked in AddressManageActivity, as OpenSchoolAddressActivity also does. */
    @Test
    public void orderNeedsAddressPickedBack() throws Exception {
        loginAs("13800000002", "654321");
        GoodDetail g = new GoodDetail();
        g.setPid("2");
        // The second account has no address; the good arrives as a Serializable extra carrying
        // only its pid.
        OrderSureActivity sure = start(OrderSureActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderSureActivity.class).putExtra("good", g));
        settle();
        click(sure, R.id.buyBtn);
        assertEquals("请选择地址", toast());

        // A default address for user 2 is inserted only now, so the refusal above saw none and the
        // manage screen below lists exactly one.
        server.db.insert("addresses", JsonParser.parseString("{addrid:'9',userid:'2',name:'李娜',phone:'13800000002',"
                + "address:'浙江省宁波市海曙区中山路1号',isdefault:1}").getAsJsonObject());
        click(sure, R.id.addAddressTv);
        AddressManageActivity manage = nextForResult(sure, AddressManageActivity.class, 511);
        ListView list = manage.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        // Tapping a row puts the chosen Address into the result as the "address" extra.
        assertEquals("9", ((Address) shadowOf(manage).getResultIntent().getSerializableExtra("address")).getAddrid());
        handBack(sure, manage);
        assertEquals("浙江省宁波市海曙区中山路1号", text(sure, R.id.addressEt));

        // With good 2 gone from the server, creation fails, the screen stays open and no order is
        // stored for user 2.
        server.db.remove("goods", server.db.find("goods", "pid", "2"));
        click(sure, R.id.buyBtn);
        waitToast("订单创建失败");
        assertFalse(sure.isFinishing());
        assertEquals(0, server.db.where("orders", "userid", "2").size());

        OpenSchoolAddressActivity card = start(OpenSchoolAddressActivity.class);
        waitFor(() -> text(card, R.id.addressEt).equals("浙江省宁波市海曙区中山路1号"));
        click(card, R.id.addAddress);
        // 0x1ff is 511, the same request code the order screen used.
        manage = nextForResult(card, AddressManageActivity.class, 0x1ff);
        ListView list2 = manage.findViewById(R.id.listview);
        waitFor(() -> list2.getCount() == 1);
        list2.performItemClick(null, 0, 0);
        handBack(card, manage);
        assertEquals("浙江省宁波市海曙区中山路1号", text(card, R.id.addressEt));
    }

    @Test
    public void myOrdersAndCancel() throws Exception {
        MyOrderActivity orders = openOrders();
        ListView list = orders.findViewById(R.id.listview);
        // row(list, 1) is the first data row: the list keeps one row ahead of its data, which the
        // refresh test reads at index 0.
        assertEquals("[小画家美术馆, 快乐音符琴行]", rows(list, R.id.textView1).toString());
        View first = row(list, 1);
        // The first order is unpaid with two items at ￥98.00, so it offers pay and cancel; the
        // second offers comment only and hides button2.
        assertEquals("共2件商品，合计：￥98.00（不含运费）", text(first, R.id.infoTv));
        assertEquals("立即支付", text(first, R.id.button1));
        assertEquals("去评价", text(row(list, 2), R.id.button1));
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.button2).getVisibility());

        // Item position 1 is the first order, and tapping it opens its good.
        list.performItemClick(null, 1, 0);
        assertEquals("2", nextIntent(orders).getStringExtra("goodid"));

        // button2 on the unpaid order cancels it: the server sets statecode 3, and the redrawn row
        // shows the cancelled state without the pay button.
        first.findViewById(R.id.button2).performClick();
        waitToast("订单取消成功");
        assertEquals("3", server.db.find("orders", "orderid", "2").get("statecode").getAsString());
        waitFor(() -> text(row(list, 1), R.id.rolename).equals("已取消"));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.button1).getVisibility());
    }

    @Test
    public void myOrdersRefreshFails() throws Exception {
        MyOrderActivity orders = openOrders();
        ListView list = orders.findViewById(R.id.listview);
        server.stop();
        pull(list);
        waitToast("网络连接失败，请检查网络");
        settle();
        // After the failed pull, the refresh text must be gone from the header row rather than
        // left showing.
        assertNull(withText(row(list, 0), "正在刷新..."));
    }

    @Test
    public void orderCancelFailsOnceShipped() throws Exception {
        MyOrderActivity orders = openOrders();
        ListView list = orders.findViewById(R.id.listview);
        // The row was drawn while the order was unpaid, but the server now has it at statecode 6,
        // so cancelling from this stale row fails.
        View stale = row(list, 1);
        JsonObject o = server.db.find("orders", "orderid", "2");
        o.addProperty("statecode", 6);
        o.addProperty("statedesp", "待收货");
        stale.findViewById(R.id.button2).performClick();
        waitToast("订单取消失败");

        MyOrderActivity again = start(MyOrderActivity.class);
        waitFor(() -> rows(again.findViewById(R.id.listview), R.id.rolename).contains("待收货"));
        View shipped = row((ListView) again.findViewById(R.id.listview), 1);
        assertEquals("确认签收", text(shipped, R.id.button1));
        shipped.findViewById(R.id.button1).performClick();
        // For an order awaiting receipt, button1 only shows a toast.
        assertEquals("预留操作，暂时不实现", toast());
    }

    private OrderPayActivity openPay(MyOrderActivity orders) throws Exception {
        row((ListView) orders.findViewById(R.id.listview), 1).findViewById(R.id.button1).performClick();
        // The pay button starts OrderPayActivity for request 900; it shows unit price ￥49.00 and
        // total ￥98.00 for order 2.
        OrderPayActivity pay = nextForResult(orders, OrderPayActivity.class, 900);
        assertEquals("订单编号:2", text(pay, R.id.textView1));
        assertEquals("待付款", text(pay, R.id.rolename));
        assertEquals("￥49.00", text(pay, R.id.textView4));
        assertEquals("￥98.00", text(pay, R.id.textView7));
        click(pay, R.id.payOrderBtn);
        return pay;
    }

    @Test
    public void payOrderStaysUnpaid() throws Exception {
        MyOrderActivity orders = openOrders();
        OrderPayActivity pay = openPay(orders);
        // Choosing unipay and confirming leaves the order at statecode 2. The screen stays on the
        // unpaid state, its result stays RESULT_CANCELED and no toast is shown.
        Dialog d = dialog();
        d.findViewById(R.id.unipayCB).performClick();
        d.findViewById(R.id.sureBtn).performClick();
        waitFor(() -> server.db.find("orders", "orderid", "2").get("statecode").getAsInt() == 2);
        settle();
        assertFalse(pay.isFinishing());
        assertEquals("待付款", text(pay, R.id.rolename));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        assertNull(toast());
    }

    @Test
    public void paidOrderReloadsList() throws Exception {
        MyOrderActivity orders = openOrders();
        Billing.Channel unpaid = Billing.channel;
        // Paid, and the payment provider tells the school's server so.
        Billing.channel = (way, order) -> {
            // The order string must start with the channel, order number and total; passing order
            // as the message prints it when this fails.
            assertTrue(order, (way + " " + order).startsWith("alipay stub_pay=1&channel=alipay&out_trade_no=2&total_fee=98.00"));
            JsonObject o = server.db.find("orders", "orderid", "2");
            o.addProperty("statecode", 4);
            o.addProperty("statedesp", "待发货");
            return true;
        };
        try {
            OrderPayActivity pay = openPay(orders);
            // No channel box is ticked here, so the request goes through alipay, as the assert in
            // the channel expects.
            dialog().findViewById(R.id.sureBtn).performClick();
            waitToast("支付成功");
            // Handing back the pay result makes the list reload and read the state the channel
            // wrote.
            handBack(orders, pay);
            ListView list = orders.findViewById(R.id.listview);
            waitFor(() -> text(row(list, 1), R.id.rolename).equals("待发货"));
        } finally {
            Billing.channel = unpaid;
        }
    }

    @Test
    public void commentOrder() throws Exception {
        MyOrderActivity orders = openOrders();
        row((ListView) orders.findViewById(R.id.listview), 2).findViewById(R.id.button1).performClick();
        OrderCommentActivity comment = next(orders, OrderCommentActivity.class);
        assertEquals("钢琴启蒙课(20课时)", text(comment, R.id.textView1));
        click(comment, R.id.submitBtn);
        assertEquals("请填写评论", toast());

        type(comment, R.id.contentEt, "孩子进步很快");
        click(comment, R.id.submitBtn);
        waitToast("提交评论成功");
        assertTrue(comment.isFinishing());
        JsonObject c = server.db.find("goodcomments", "content", "孩子进步很快");
        assertEquals("3 5", c.get("pid").getAsString() + " " + c.get("score"));
        // A submitted comment is stored with score 5 against product 3 and moves order 1 to
        // statecode 8.
        assertEquals(8, server.db.find("orders", "orderid", "1").get("statecode").getAsInt());

        // The same intent a second time makes the server refuse, and the screen stays open.
        OrderCommentActivity again = start(OrderCommentActivity.class, comment.getIntent());
        type(again, R.id.contentEt, "再评一次");
        click(again, R.id.submitBtn);
        waitToast("提交评论失败");
        assertFalse(again.isFinishing());
    }

    @Test
    public void manageAddresses() throws Exception {
        loginAs("13800000001", "123456");
        UserInfoActivty me = start(UserInfoActivty.class);
        click(me, R.id.address);
        AddressManageActivity manage = next(me, AddressManageActivity.class);
        ListView list = manage.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 1);
        type(manage, R.id.linkEt, "张伟");
        type(manage, R.id.phoneEt, "13800000001");
        type(manage, R.id.addressEt, "科技园1号");
        click(manage, R.id.linearLayout2);
        // Province row 1, city row 1 and district row 0 give the region checked below; each picker
        // only opens once its parent is chosen.
        pick(1);
        click(manage, R.id.linearLayout3);
        pick(1);
        click(manage, R.id.linearLayout4);
        pick(0);
        assertEquals("广东省 深圳市 南山区", text(manage, R.id.provinceTv) + " " + text(manage, R.id.cityTv) + " " + text(manage, R.id.districtTv));

        click(manage, R.id.sureBtn);
        waitToast("新增收货地址成功");
        JsonObject added = server.db.find("addresses", "address", "广东省深圳市南山区科技园1号");
        // The stored address joins region and street into one string and keeps the district id (5)
        // and the user.
        assertEquals("1 5", added.get("userid").getAsString() + " " + added.get("did").getAsString());
        waitFor(() -> list.getCount() == 2);
        assertEquals("", text(manage, R.id.linkEt));
        // After a save the form is cleared and the province label returns to its placeholder, so
        // the next address must pick its region again.
        assertEquals("省", text(manage, R.id.provinceTv));
        // the next address needs its own region
        type(manage, R.id.linkEt, "张伟");
        type(manage, R.id.phoneEt, "13800000001");
        type(manage, R.id.addressEt, "科技园2号");
        click(manage, R.id.sureBtn);
        assertEquals("请选择省份", toast());
        assertEquals("联系人:张伟  电话:13800000001", text(row(list, 1), R.id.rolename));

        row(list, 1).findViewById(R.id.morenTv).performClick();
        waitToast("设置默认地址成功");
        // Setting a default moves isdefault from address 1 to the new one, and that row shows its
        // default mark.
        assertEquals(1, added.get("isdefault").getAsInt());
        assertEquals(0, server.db.find("addresses", "addrid", "1").get("isdefault").getAsInt());
        waitFor(() -> row(list, 1).findViewById(R.id.textView3).getVisibility() == View.VISIBLE);
    }

    @Test
    public void addressChecks() throws Exception {
        loginAs("13800000002", "654321");
        AddressManageActivity manage = start(AddressManageActivity.class);
        String[] toasts = {"请填写联系人姓名", "请填写联系电话", "请填写具体地址", "请选择省份"};
        int[] fields = {R.id.linkEt, R.id.phoneEt, R.id.addressEt};
        // Each press of save shows the toast for the first empty field, then "x" is typed into it.
        // After the three text fields are filled, the fourth press reports the missing province.
        for (int i = 0; i < toasts.length; i++) {
            click(manage, R.id.sureBtn);
            assertEquals(toasts[i], toast());
            if (i < fields.length) type(manage, fields[i], "x");
        }
        click(manage, R.id.linearLayout3);
        assertEquals("请先选择省份", toast());
        click(manage, R.id.linearLayout4);
        assertEquals("请先选择城市", toast());
        click(manage, R.id.linearLayout2);
        pick(0);
        click(manage, R.id.sureBtn);
        assertEquals("请选择城市", toast());
        click(manage, R.id.linearLayout3);
        pick(0);
        click(manage, R.id.sureBtn);
        assertEquals("请选择区域", toast());
        click(manage, R.id.linearLayout4);
        pick(0);
        // With district 1 deleted on the server, the save fails there and no address is stored for
        // user 2.
        server.db.remove("districts", server.db.find("districts", "did", "1"));
        click(manage, R.id.sureBtn);
        waitToast("新增收货地址失败");
        assertEquals(0, server.db.where("addresses", "userid", "2").size());
    }

    /** Nothing in the tree opens OrderDetailActivity; its refund link opens RefuseActivity, whose photos come from ImageMultiListActivity. */
    @Test
    public void refundRequestPhotos() throws Exception {
        loginAs("13800000001", "123456");
        OrderDetailActivity detail = start(OrderDetailActivity.class);
        click(detail, R.id.tuikuanTv);
        RefuseActivity refuse = next(detail, RefuseActivity.class);
        android.widget.GridView grid = refuse.findViewById(R.id.mGridView);
        // The grid starts with its add cell only; tapping it offers a source, and the gallery
        // choice starts ImageMultiListActivity for request 401.
        assertEquals(1, grid.getCount());
        grid.performItemClick(null, 0, 0);
        settle();
        clickText(refuse.getWindow().getDecorView(), "图库");
        Intent request = nextForResult(refuse, ImageMultiListActivity.class, 401).getIntent();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(File.createTempFile("refund", ".jpg").getPath());
        // A result carrying one path in multiImagePath adds one photo cell, giving 2; tapping that
        // cell and confirming removes it again.
        shadowOf(refuse).receiveResult(request, Activity.RESULT_OK, new Intent().putStringArrayListExtra("multiImagePath", paths));
        assertEquals(2, grid.getCount());

        grid.performItemClick(null, 0, 0);
        dialog().findViewById(R.id.sure).performClick();
        assertEquals(1, grid.getCount());
    }

    /** OrderDetailActivity's comment button hands on the order it was opened with; without one it opens nothing. */
    @Test
    public void orderDetailCommentsOnItsOrder() throws Exception {
        MyOrderActivity orders = openOrders();
        row((ListView) orders.findViewById(R.id.listview), 2).findViewById(R.id.button1).performClick();
        // The extras the order list sent to the comment screen are copied into an
        // OrderDetailActivity intent, so the detail screen holds the second order.
        Intent withOrder = new Intent(orders, OrderDetailActivity.class).putExtras(nextIntent(orders));
        OrderDetailActivity detail = start(OrderDetailActivity.class, withOrder);
        click(detail, R.id.fankuiBtn);
        OrderCommentActivity comment = next(detail, OrderCommentActivity.class);
        assertEquals("钢琴启蒙课(20课时)", text(comment, R.id.textView1));

        OrderDetailActivity bare = start(OrderDetailActivity.class);
        click(bare, R.id.fankuiBtn);
        // Without an order extra, the comment button starts nothing.
        assertNull(shadowOf(bare).getNextStartedActivity());
    }
}
