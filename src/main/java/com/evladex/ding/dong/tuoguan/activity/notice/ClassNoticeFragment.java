/*
 * Shows the notices of type "2" for one department in a pull-to-refresh list that loads one page
 * at a time, starting from the "depid" argument. getData fetches the next page and appends it to
 * classNoticeList, which the adapter displays. onRefresh and onRefresh(String) clear the list,
 * reset the page counter and fetch page 1 again. Swiping a row offers remove, plus delete for
 * teachers; the choice goes through a confirmation dialog in showDeleteAlert and then
 * deleteNotice, whose success reloads the list. Tapping a row opens the detail screen, and a
 * RESULT_OK return from it also reloads.
 */
package com.evladex.ding.dong.tuoguan.activity.notice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.fragment.BaseFragment;
import com.evladex.ding.dong.tuoguan.adapter.NoticeAdapter;
import com.evladex.ding.dong.tuoguan.entry.Notice;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.entry.jsondata.NoticeResult;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.view.PullToRefreshSwipeMenuListView;
import com.evladex.ding.dong.tuoguan.view.swipe.ZSwipeMenu;
import com.evladex.ding.dong.tuoguan.view.swipe.ZSwipeMenuCreator;
import com.evladex.ding.dong.tuoguan.view.swipe.ZSwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

public class ClassNoticeFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshSwipeMenuListView.IXListViewListener {
	private NoticeAdapter adapter;
	/**
	 * Number of the last page requested; getData increments it before each request, so 0 means
	 * nothing is loaded yet and the first request asks for page 1.
	 */
	private int mCurrentPager = 0;// 当前页码

	private List<Notice> classNoticeList;
	private String curDepId;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_notice_class, null);
		initView(root);
		// getArguments() must be non-null and hold "depid", which NoticeActivity supplies.
		// initView runs before getData because the request callbacks use mListView, the adapter
		// and classNoticeList.
		curDepId = getArguments().getString("depid");
		XLog.logd("class notice onCreateView");
		getData();
		return root;
	}

	private void getData() {
		// The page counter is advanced before the request, and both failure and an empty page roll
		// it back, so a later load-more asks for the same page again. Example: page 3 comes back
		// empty, the counter drops from 3 to 2, and the next onLoadMore requests page 3 again.
		mCurrentPager++;
		ApiService.noticeList(context, curDepId, "2", mCurrentPager, new XHttpResponse(context,
				"获取通知:类型 班级" + mCurrentPager) {
			@Override
			public void onServiceSuccess(String response) {
				onLoadFinish();
				NoticeResult data = GsonUtils.fromJson(response, NoticeResult.class);
				List<Notice> newList = data.getData();
				// Results are appended to what is already shown; onRefresh clears the list first
				// when a reload should start over.
				classNoticeList.addAll(newList);
				adapter.setList(classNoticeList);
				adapter.notifyDataSetChanged();
				// 没有更多数据时停止加载
				if (newList.size() == 0) {
					mListView.stopLoadMore();
					mCurrentPager--;
					XToast.show(context, "没有更多数据了");
				}
			}

			@Override
			public void onServiceFail(String error) {
				onLoadFinish();
				mCurrentPager--;
				XToast.show(context, error);
			}

		});
	}

	private PullToRefreshSwipeMenuListView mListView;

	private void initView(View root) {

		mListView = (PullToRefreshSwipeMenuListView) root.findViewById(R.id.listView1);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);

		classNoticeList = new ArrayList<Notice>();
		adapter = new NoticeAdapter(classNoticeList, context);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);

		// Builds each row's swipe menu: item index 0 is remove and, only for a teacher, index 1 is
		// delete. With no logged-in user the menu gets no items.
		ZSwipeMenuCreator creator = new ZSwipeMenuCreator() {

			@Override
			public void create(ZSwipeMenu menu) {
				// user可能未登录
				if (App.user == null) return;

				// create "move" item
				ZSwipeMenuItem moveItem = new ZSwipeMenuItem(context);
				moveItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
				// set item width
				moveItem.setWidth(dp2px(90));
				// set item title
				moveItem.setTitle("移除");
				// set item title fontsize
				moveItem.setTitleSize(18);
				// set item title font color
				moveItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(moveItem);
				if (App.user.getUserRole() == User.UserRole.Teacher) {
					// create "delete" item
					ZSwipeMenuItem deleteItem = new ZSwipeMenuItem(context);
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
					// set item width
					deleteItem.setWidth(dp2px(90));
					// set item title
					deleteItem.setTitle("删除");
					// set item title fontsize
					deleteItem.setTitleSize(18);
					// set item title font color
					deleteItem.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(deleteItem);
				}
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// listen for menu item click events
		mListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, ZSwipeMenu menu, int index) {
				// The menu index becomes the option string sent to the server: 0 for remove, 1 for
				// delete. Any other index leaves it empty, which showDeleteAlert handles like
				// remove.
				Notice notice = adapter.getList().get(position);
				String operate = "";
				switch (index) {
				case 0:
					operate = "0";
					XLog.logd("0");
					break;
				case 1:
					operate = "1";
					XLog.logd("1");
					break;
				default:
					break;
				}
				showDeleteAlert(notice, operate);
			}
		});

	}

	protected void showDeleteAlert(final Notice notice, final String option) {
		String title = "您确定要移除此通知吗";
		// Deleting is allowed only on a notice the user created (getIsown() == 1); otherwise a
		// toast explains and no dialog opens. Removing has no such check.
		if (option.equals("1")) {
			title = "您确定要删除此通知吗";
			if (notice.getIsown() != 1) {
				XToast.show(context, "您不是通知发起者，无权限删除此通知");
				return;
			}
		}
		final Dialog dialog = new Dialog(context, R.style.DialogTheme);

		LayoutInflater inflater = LayoutInflater.from(context);

		View root = inflater.inflate(R.layout.dialog_simple1, null);

		TextView titleTv = (TextView) root.findViewById(R.id.titleTv);
		titleTv.setText(title);

		View sureView = root.findViewById(R.id.sureView);
		View cancelView = root.findViewById(R.id.cancelView);

		sureView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				deleteNotice(notice.getNid(), option);
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(root);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getWidth();

		int height = wm.getDefaultDisplay().getHeight();

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog takes 80% of the display width, e.g. 864 px on a screen 1080 px wide.
		lp.width = (int) (width * 0.8);
		dialogWindow.setAttributes(lp);

		dialog.show();
	}

	protected void deleteNotice(String nid, String option) {
		ApiService.noticeDelete(context, nid, option, new XHttpResponse(context, "deleteNotice") {
			@Override
			public void onServiceSuccess(String response) {
				XToast.show(context, "操作成功");
				// After a successful remove or delete the list reloads from page 1, so the changed
				// row disappears.
				onRefresh();
			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 does nothing and later positions are shifted down by one, so adapter row 0
		// sits at list position 1.
		if (position == 0) {

		} else {
			int pos = position - 1;
			Notice notice = adapter.getList().get(pos);
			Intent toNoticeDetail = new Intent(context, NoticeDetailActivity.class);
			toNoticeDetail.putExtra("nid", notice.getNid());
			startActivityForResult(toNoticeDetail, request_class_detail);

		}
	}

	public void refresh() {
		onRefresh();
	}

	/**
	 * Request code that onActivityResult matches to recognise a return from the detail screen.
	 */
	private final static int request_class_detail = 108;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && request_class_detail == requestCode) {
			refresh();
		}
	}

	@Override
	public void onRefresh() {
		// Clearing the list and resetting the counter to 0 makes getData request page 1 into an
		// empty list.
		classNoticeList.clear();
		mCurrentPager = 0;
		getData();
	}

	@Override
	public void onLoadMore() {
		getData();
	}

	private int dp2px(int dp) {
		// Converts density-independent pixels to pixels for the current screen, e.g. 90 dp at
		// density 2.0 gives 180 px; the cast truncates any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private void onLoadFinish() {
		// 停止下拉刷新
		mListView.stopRefresh();
		// Both indicators are stopped, whichever one started the request, because getData serves
		// both pull-down refresh and load-more.
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * Switches to another department and reloads from page 1; later load-more pages also use the
	 * new id.
	 */
	public void onRefresh(String depid) {
		XLog.logd("class onRefresh");
		curDepId = depid;
		onRefresh();
	}
}
