/*
 * Shows a paged list of one child's call records, where the child is the Children object passed in
 * the intent extra "child". Each fetch raises mCurrentPage and then asks ApiService for that page
 * at mPageCount rows. A successful reply appends the talk list of the first ChildCall to the
 * shared phoneCallList and redraws the adapter. Pull-to-refresh clears the list and restarts at
 * page 1, load-more asks for the next page, and an empty or failed page lowers the counter again.
 */
package com.evladex.ding.dong.tuoguan.activity.schoolcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.adapter.CallAdapter;
import com.evladex.ding.dong.tuoguan.entry.Call;
import com.evladex.ding.dong.tuoguan.entry.Children;
import com.evladex.ding.dong.tuoguan.entry.jsondata.CallResult;
import com.evladex.ding.dong.tuoguan.entry.jsondata.ChildCall;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.warmtel.android.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 孩子的呼叫记录列表
 */
public class RechargeCallListActivity extends BaseAnnotationActivity implements XListView.IXListViewListener {
	
	@OnClick(R.id.backBtn)
	public void back(View v) {
		finish();
	}
	
	@ViewInject(R.id.calllistview)
	private XListView mListView;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	
	private Children child;
	private List<Call> phoneCallList;
	private CallAdapter adapter;
	/**
	 * Sent with every request as the number of rows per page.
	 */
	private int mPageCount = 15; // 数据每页数量
	/**
	 * Holds the last page requested; it is 0 before the first fetch, so the first request asks for
	 * page 1.
	 */
	private int mCurrentPage = 0;
	
	private final static int request_recharge_calllist = 602;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		child = (Children) getIntent().getSerializableExtra("child");
		// 设置布局view
		setContentView(R.layout.activity_call);

		titleTv.setText(child.getSname()+"的呼叫记录");
		
		phoneCallList = new ArrayList<Call>();
		adapter = new CallAdapter(context, phoneCallList);
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		
		getData();

	}
	
	private void getData() {
		// The counter is raised before the call, so after a refresh it goes from 0 to 1.
		mCurrentPage++;
		ApiService.getPhoneCallList(context, child.getSid(), mCurrentPage, mPageCount, new XHttpResponse(context, "电话通话记录") {
			@Override
			public void onServiceSuccess(String response) {
				RechargeCallListActivity.this.onLoadFinish();
				XLog.logi(response);
				CallResult result = GsonUtils.fromJson(response, CallResult.class);
				List<ChildCall> data = result.getData();
				// Only the first ChildCall's talk list is used; other entries in data are ignored.
				if(data.size() != 0){
					List<Call> calllist = data.get(0).getTalk();
					phoneCallList.addAll(calllist);
				}
				adapter.setList(phoneCallList);
				adapter.notifyDataSetChanged();
				if(data.size() == 0){
					// 没有数据时回退页码
					mListView.stopLoadMore();
					// If page 3 comes back empty, the counter drops to 2, so the next load-more
					// asks for page 3 again.
					mCurrentPage = mCurrentPage - 1;
					XToast.show(RechargeCallListActivity.this.context, "没有更多数据了");
				}
			}
			@Override
			public void onServiceFail(String error) {
				// A failed page is undone as an empty one is.
				RechargeCallListActivity.this.onLoadFinish();
				mCurrentPage = mCurrentPage - 1;
				XToast.show(RechargeCallListActivity.this.context, error);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		// On RESULT_OK for code 602 the next page is fetched and appended.
		case request_recharge_calllist:
			getData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// The list is cleared before the page resets, so refreshed rows are not appended after the
		// old ones.
		phoneCallList.clear();
		mCurrentPage=0;
		getData();
	}

	@Override
	public void onLoadMore() {
		getData();
	}
	
	private void onLoadFinish() {
		// Both indicators are stopped because either a refresh or a load-more may have started
		// this fetch.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	
}
