/*
 * Shows a paged list of system notices using the same pull-to-refresh list and page-counter scheme
 * as the notice tab. onCreateView resets the counter and list, then calls getData, which asks
 * ApiService for the next page and appends the results to list, the object the adapter also holds.
 * Pull-to-refresh clears the list and restarts from page 1, while load-more appends. A tap opens
 * the detail screen, and an OK result from it reloads the list.
 */
package com.evladex.ding.dong.tuoguan.activity.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.notice.SysNoticeDetailActivity;
import com.evladex.ding.dong.tuoguan.adapter.PageSystemAdapter;
import com.evladex.ding.dong.tuoguan.entry.SystemNotice;
import com.evladex.ding.dong.tuoguan.entry.SystemNoticeResult;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.view.PullToRefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页信息pager
 * 
 */
public class PageItemSystemFragment extends PageBaseFragment implements
		AdapterView.OnItemClickListener,
		PullToRefreshSwipeMenuListView.IXListViewListener {

	/**
	 * 系统通知组件
	 */
	private PullToRefreshSwipeMenuListView sysListView;

	/**
	 * 系统信息列表adapter
	 */
	private PageSystemAdapter adapter;

	/**
	 * 当前页
	 */
	private int page;

	/**
	 * system信息lisit
	 */
	private List<SystemNotice> list = new ArrayList<SystemNotice>();

	/** 系统通知详情 */
	private static final int request_system_detail = 110;

	/**
	 * 当前学号
	 */
	private String curSid;

	/**
	 * 当前年级 of 孩子, 当前班级 of 老师
	 */
	private String curDepId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.page_system_fragment_item,
				container, false);
		initView(contextView);
		// page starts at 0 so that getData's increment requests page 1.
		page = 0;
		list.clear();
		getData();

		return contextView;
	}

	/**
	 * 初始化界面
	 * 
	 * @param contextView
	 */
	private void initView(View contextView) {

		sysListView = (PullToRefreshSwipeMenuListView) contextView
				.findViewById(R.id.listview);

		sysListView.setXListViewListener(this);
		sysListView.setPullLoadEnable(true);

		adapter = new PageSystemAdapter(context, list);
		sysListView.setAdapter(adapter);
		sysListView.setOnItemClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * The page number is raised before the request and sent as a string; an empty reply or a
	 * failure lowers it again. After pages 1 and 2, an empty third page leaves the counter at 2
	 * with a no-more-data toast, while an empty first page returns it to 0 without the toast.
	 */
	public void getData() {
		page++;
		ApiService.getSystemNotice(context, page + "", new XHttpResponse(
				context, "获取系统通知") {

			@Override
			public void onServiceSuccess(String response) {
				// Indicators stop before parsing, on both the success and failure paths.
				onLoadFinish();
				SystemNoticeResult result = GsonUtils.fromJson(response,
						SystemNoticeResult.class);
				List<SystemNotice> data = result.getData();
				XLog.logi(response);
				if (data != null && data.size() != 0) {
					list.addAll(data);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				if (data == null || data.size() == 0) {
					sysListView.stopLoadMore();
					// 退到之上一页
					page--;
					if (page != 0) {
						XToast.show(context, "没有更多数据了");
					}
				}
			}

			@Override
			public void onServiceFail(String error) {
				onLoadFinish();
				page--;
				XToast.show(context, error);
			}
		});
	}

	/**
	 * 加载完成
	 */
	private void onLoadFinish() {
		sysListView.stopRefresh();
		sysListView.stopLoadMore();

		sysListView.setRefreshTime("刚刚");
	}

	@Override
	public void pageFresh(String depid, String sid) {

	}

	@Override
	public void onRefresh() {
		// Clears the shared list in place and resets page to 0, so the next getData fetches page
		// 1.
		list.clear();
		page = 0;
		adapter.setList(list);
		adapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 头部
		if (position == 0) {
			return;
		}
		// 因为addHeadView计数后移一位
		position -= 1;
		// The header sits at position 0, so the tap position is shifted down by one to index the
		// adapter list.
		SystemNotice sysnotice = adapter.getList().get(position);
		Intent intent = new Intent(context, SysNoticeDetailActivity.class);
		// The detail screen receives the id, content, time and title as extras.
		intent.putExtra("nid", sysnotice.getNid());
		intent.putExtra("ncontent", sysnotice.getNcontent());
		intent.putExtra("ntime", sysnotice.getNtime());
		intent.putExtra("ntitle", sysnotice.getNtitle());
		startActivityForResult(intent, request_system_detail);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		XLog.logd("page home onActivityResult");
		// 详情页返回状态为OK，则刷新列表
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == request_system_detail) {
				// Only an OK result from the system detail request triggers a reload from page 1.
				onRefresh();
			}
		}
	}
}
