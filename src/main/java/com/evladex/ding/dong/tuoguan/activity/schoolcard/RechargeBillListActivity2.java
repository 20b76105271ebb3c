/*
 * Lists one child's recharge records page by page, using the child passed in the "child" intent
 * extra for the title and for every request. Paging works as in RechargeBillListActivity: refresh
 * clears and restarts at page 1, each reply is appended, and an empty or failed reply rolls
 * mCurrentPage back so the same page is asked for again. Rows here open no dialog.
 */
package com.evladex.ding.dong.tuoguan.activity.schoolcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.adapter.BillAdapter;
import com.evladex.ding.dong.tuoguan.entry.Bill;
import com.evladex.ding.dong.tuoguan.entry.Children;
import com.evladex.ding.dong.tuoguan.entry.jsondata.BillResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.warmtel.android.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class RechargeBillListActivity2 extends BaseAnnotationActivity implements XListView.IXListViewListener{

	private static final int request_recharge_billlist = 601;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	
	@ViewInject(R.id.billlistview)
	private XListView mListView;
	private BillAdapter adapter;
	private List<Bill> phoneBillList;
	private int mPageCount = 15;
	private int mCurrentPage = 0;
	private Children child;
	
	@OnClick(R.id.goBack)
	public void back(View v){
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		phoneBillList = new ArrayList<Bill>();
		// Required extra: the title and every page request dereference it without a null check.
		child=(Children) getIntent().getSerializableExtra("child");
		setContentView(R.layout.activity_bill);
		
		titleTv.setText(child.getSname()+"的充值记录");
		adapter = new BillAdapter(context, phoneBillList);
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		getData();
	}
	
	private void getData() {
		// Pages start at 1. An empty or failed reply rolls the counter back so the same page is
		// asked for again.
		mCurrentPage++;
		// The child's sid is sent with each page request, so only that child's records come back.
		ApiService.getPhoneBillList(context,child.getSid(), mCurrentPage, mPageCount, new XHttpResponse(context, "电话支付记录") {

			@Override
			public void onServiceSuccess(String response) {
				onLoadFinish();
				BillResult result = GsonUtils.fromJson(response, BillResult.class);
				List<Bill> data =result.getData();
				phoneBillList.addAll(data);
				adapter.setList(phoneBillList);
				adapter.notifyDataSetChanged();
				// Example: page 2 comes back empty, the counter returns to 1, and the next load
				// more asks for page 2 again.
				if (data.size() == 0) {
					mListView.stopLoadMore();
					mCurrentPage--;
					XToast.show(RechargeBillListActivity2.this.context, "没有更多数据了");
				}
			}

			@Override
			public void onServiceFail(String error) {
				onLoadFinish();
				mCurrentPage--;
				XToast.show(RechargeBillListActivity2.this.context, error);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case request_recharge_billlist:
				// A returning OK result loads the next page onto the list.
				getData();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onRefresh() {
		phoneBillList.clear();
		mCurrentPage = 0;
		getData();
	}

	@Override
	public void onLoadMore() {
		// With no first-page size check, load more always requests the next page; when the first
		// page was short that request returns empty and rolls the counter back.
		getData();
	}
	
	private void onLoadFinish() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	


}
