/*
 * Lists the user's orders in a pull-to-refresh list and sends each order action to another screen
 * or request. onCreate wires the adapter, item clicks, refresh callbacks and the adapter's action
 * callbacks to this activity, then initData fetches the order list and hands it to the adapter.
 * Pull-to-refresh, a successful cancel and a successful payment result (request code 900) all call
 * initData again, which replaces the whole list. orderList is shared by the fetch and the item
 * click.
 */
package com.evladex.ding.dong.tuoguan.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.activity.interest.GoodlActivity;
import com.evladex.ding.dong.tuoguan.adapter.OrderAdapter;
import com.evladex.ding.dong.tuoguan.entry.usercenter.Order;
import com.evladex.ding.dong.tuoguan.entry.usercenter.OrderGood;
import com.evladex.ding.dong.tuoguan.entry.usercenter.OrderListResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.warmtel.android.xlistview.XListView;

import java.util.List;

public class MyOrderActivity extends BaseAnnotationActivity implements AdapterView.OnItemClickListener, OrderAdapter.OrderAdapterInterface, XListView.IXListViewListener {

    private OrderAdapter adapter;
    private List<Order> orderList;

    @ViewInject(R.id.titleTv)
    private TextView titleTv;

    @ViewInject(R.id.listview)
    private XListView mListView;

    @OnClick(R.id.back)
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        titleTv.setText("我的订单");
        // The adapter reports sign, delete, pay and comment taps back through the listener set on
        // the next line.
        adapter = new OrderAdapter(this);
        adapter.setListener(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        initData();
    }

    /**
     * Both counters are assigned only here, so they stay equal, and every successful load turns
     * pull-to-load off.
     */
    private int mTotalCount = 1;
    private int mCurrentPager = 1;

    private void initData() {
        // Always asks for page "1", and each reply replaces orderList rather than adding to it.
        ApiService.getUserOrderList(context, "1", new XHttpResponse(this, "获取订单列表") {

            @Override
            public void onServiceSuccess(String response) {
                XLog.logi("长度:" + response.length());
                XLog.logi("order list: " + response);
                OrderListResult result = GsonUtils.fromJson(response,
                        OrderListResult.class);
                orderList = result.getData();
                XLog.logd("order list size " + orderList.size());
                adapter.setList(orderList);
                adapter.notifyDataSetChanged();
                // The refresh header and the load footer are both stopped on success and on
                // failure, so neither spinner is left running.
                mListView.stopRefresh();
                // 刷新时间
                mListView.setRefreshTime("刚刚");
                // 停止加载
                mListView.stopLoadMore();
                if (mCurrentPager == mTotalCount) {
                    // 设置尾部是否有更多数据
                    mListView.setPullLoadEnable(false);
                }
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(context, error);
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One is subtracted because XListView puts its header row at position 0, ahead of the
        // orders. The order's first good supplies the product id for the detail screen.
        Order order = orderList.get(position - 1);
        OrderGood good = order.getGoods().get(0);
        Intent intent = new Intent(context, GoodlActivity.class);
        intent.putExtra("goodid", good.getPid());
        startActivity(intent);
    }

    @Override
    public void orderSign(Order order) {
        XToast.show(context, "预留操作，暂时不实现");
    }

    @Override
    public void orderDelete(Order order) {
        // A successful cancel fetches the list again so the order's new state is shown. A failure
        // shows a fixed message rather than the server's error.
        ApiService.userOrderCancel(context, order.getOrderid(), new XHttpResponse(this, "取消订单") {

            @Override
            public void onServiceSuccess(String response) {
                XToast.show(context, "订单取消成功");
                initData();
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(context, "订单取消失败");
            }
        });
    }

    @Override
    public void orderPay(Order order) {
        XLog.logd("orderPay");
        Intent intent = new Intent(this, OrderPayActivity.class);
        intent.putExtra("order", order);
        // Request code 900 is matched in onActivityResult, which fetches the list again only when
        // the payment screen returns RESULT_OK.
        startActivityForResult(intent, 900);
    }

    @Override
    public void orderCommnet(Order order) {
        Intent intent = new Intent(this, OrderCommentActivity.class);
        intent.putExtra("order", order);
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 900) {
            initData();
        }
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onLoadMore() {
    }

}
