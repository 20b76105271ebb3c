/*
 * Shows a paged list of transfer records, titled with App.user's name, that grows one page at a
 * time. getData asks ApiService for the page after mCurrentPage and appends what arrives to
 * transferList, which the adapter also holds. It steps the page number back when a page comes back
 * empty, so a later load-more asks for that page again. Pull-to-refresh empties the list and
 * restarts from page 1. Load-more fetches further pages unless the first page was already short.
 */
package com.evladex.ding.dong.tuoguan.activity.schoolcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.adapter.TransferListAdapter;
import com.evladex.ding.dong.tuoguan.entry.TransferInfo;
import com.evladex.ding.dong.tuoguan.entry.jsondata.TransferListResult;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.TransferList;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.warmtel.android.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class TransferBillListActivity extends BaseAnnotationActivity implements XListView.IXListViewListener {
    /**
     * When a result comes back RESULT_OK with this request code, onActivityResult loads one more
     * page.
     */
    private final static int request_transfer_billlist = 602;

    @ViewInject(R.id.billlistview)
    private XListView mListView;
    private TransferListAdapter adapter;
    /**
     * Page size sent with each request; onLoadMore also compares the adapter's count against it.
     */
    private int mPageCount = 15;
    /**
     * Number of the last page asked for; 0 means none yet, so the first getData requests page 1.
     */
    private int mCurrentPage = 0;
    private List<TransferInfo> transferList;
    @ViewInject(R.id.titleTv)
    private TextView titleTv;

    @OnClick(R.id.goBack)
    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transferList = new ArrayList<TransferInfo>();
        getIntent();
        this.setContentView(R.layout.activity_bill);
        titleTv.setText(App.user.getSname() + "的转账记录");

        adapter = new TransferListAdapter(context, transferList);
        mListView.setAdapter(adapter);
        // 设置可以刷新
        mListView.setXListViewListener(this);

        mListView.setPullLoadEnable(true);
        getData();
    }

    private void getData() {
        mCurrentPage++;
        ApiService.getTransferList(context, mCurrentPage, mPageCount, new XHttpResponse(context, "电话支付记录") {

            @Override
            public void onServiceSuccess(String response) {
                // Stops both pull indicators before parsing, so the spinners end even when the
                // page is empty.
                onLoadFinish();
                TransferListResult result = GsonUtils.fromJson(response, TransferListResult.class);
                TransferList ds = result.getData();
                List<TransferInfo> data = ds.getDs();
                // Appends rather than replaces, so a refresh depends on onRefresh having emptied
                // the list first.
                transferList.addAll(data);
                adapter.setList(transferList);
                adapter.notifyDataSetChanged();
                // For example, if page 3 had rows and page 4 comes back empty, mCurrentPage drops
                // from 4 back to 3, so the next load-more requests page 4 again.
                if (data.size() == 0) {
                    mListView.stopLoadMore();
                    mCurrentPage--;
                    XToast.show(context, "没有更多数据了");
                }
            }

            @Override
            public void onServiceFail(String error) {
                // A failed page is asked for again by the next load, as an empty one is.
                onLoadFinish();
                mCurrentPage--;
                XToast.show(context, error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == request_transfer_billlist) {
            getData();
        }

    }

    @Override
    public void onRefresh() {
        transferList.clear();
        // Resetting to 0 makes getData, which increments first, request page 1.
        mCurrentPage = 0;
        getData();
    }

    @Override
    public void onLoadMore() {
        // With the page size of 15, a first page of 10 rows means no second page exists, so only
        // the indicators are stopped and no request is sent.
        if (mCurrentPage == 1 && adapter.getCount() < mPageCount) {
            onLoadFinish();
        } else {
            getData();
        }
    }

    private void onLoadFinish() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

}
