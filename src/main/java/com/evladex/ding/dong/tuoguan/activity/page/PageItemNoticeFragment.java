/*
 * Shows a paged list of notices for the signed-in user, with two tabs that switch between notice
 * types and a write button shown only to teachers. onCreateView takes the department id from the
 * user's default child or class, builds the views, then selects the first tab, which clears the
 * list and calls getData. Pull-to-refresh and load-more reuse getData, which asks ApiService for
 * the next page and appends the results to noticeList, the same list object the adapter holds.
 * Taps open a detail screen and long presses open NoticePopWindow. A delete from that popup or
 * from the showDeleteAlert/deleteNotice path reloads from page one on success, as do OK results
 * from the write and detail screens.
 */
package com.evladex.ding.dong.tuoguan.activity.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.notice.NoticeDetailActivity;
import com.evladex.ding.dong.tuoguan.activity.notice.WriteNoticeActivity;
import com.evladex.ding.dong.tuoguan.adapter.NoticeAdapter;
import com.evladex.ding.dong.tuoguan.entry.Children;
import com.evladex.ding.dong.tuoguan.entry.Notice;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.entry.jsondata.NoticeResult;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.view.PullToRefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页通知fragment
 * 
 */
public class PageItemNoticeFragment extends PageBaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,
		PullToRefreshSwipeMenuListView.IXListViewListener {

	private PullToRefreshSwipeMenuListView mListView;
	private FragmentManager fragmentManager;

	private TextView tab_chengxin_text;
	private TextView tab_mingpian_text;
	private View tab_chengxin;
	private View tab_mingpian;
	private View tab_write;

	/**
	 * 当前学号
	 */
	private String curSid;

	/**
	 * 当前年级 of 孩子, 当前班级 of 老师
	 */
	private String curDepId;

	/**
	 * Notice category sent to the server: setTabSelection sets it to "2" for the first tab and "1"
	 * for the second. getData calls equals on it, so a tab must be selected before any load.
	 */
	private String type;

	/**
	 * 当前页
	 */
	private int mCurrentPager = 0;

	/**
	 * The same list object the adapter is built with. Loads append to it and refreshes clear it in
	 * place, then the adapter is told to redraw.
	 */
	private List<Notice> noticeList;
	private NoticeAdapter adapter;
	/** 写通知 */
	private static final int request_write_notice = 117;
	/** 通知详情 */
	private static final int request_notice_detail = 118;

	/**
	 * 初始化组件视图
	 * 
	 * @param view
	 */
	private void initView(View view) {
		this.tab_chengxin_text = (TextView) view
				.findViewById(R.id.tab_chengxin_text);
		this.tab_mingpian_text = (TextView) view
				.findViewById(R.id.tab_mingpian_text);
		this.tab_chengxin = view.findViewById(R.id.tab_chengxin);
		this.tab_mingpian = view.findViewById(R.id.tab_mingpian);
		this.tab_write = view.findViewById(R.id.tab_write);

		this.mListView = (PullToRefreshSwipeMenuListView) view
				.findViewById(R.id.listView1);
		this.mListView.setXListViewListener(this);
		// Enables the load-more footer, whose trigger calls onLoadMore and so getData for the next
		// page.
		this.mListView.setPullLoadEnable(true);

		// The list and adapter are created here, so initView must run before setTabSelection,
		// which clears noticeList.
		noticeList = new ArrayList<>();
		adapter = new NoticeAdapter(noticeList, context);
		this.mListView.setAdapter(adapter);
		this.mListView.setOnItemClickListener(this);
		this.mListView.setOnItemLongClickListener(this);
		// 如果是家长，则没有写信条
		if (App.user.getUserRole() == User.UserRole.Parent) {
			// Only the Parent and Teacher roles are handled; any other role leaves the write tab
			// with its layout visibility.
			tab_write.setVisibility(View.GONE);
		} else if (App.user.getUserRole() == User.UserRole.Teacher) {
			tab_write.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		XLog.logd("notice fragment create");
		View contextView = inflater.inflate(R.layout.activity_notice,
				container, false);

		// 初始化孩子id或班级ID
		if (App.user.getUserRole() == User.UserRole.Parent) {
			// For a parent, the student id and the department both come from the default child;
			// with no default child both stay null.
			Children child = App.user.getDefaultChild();
			if (child != null) {
				curSid = child.getSid();
				curDepId = child.getDepid();
			}
		} else if (App.user.getUserRole() == User.UserRole.Teacher) {
			com.evladex.ding.dong.tuoguan.entry.Class defaultClass = App.user.getDefaultClass();
			if (defaultClass != null) {
				// A teacher gets only a department id, from the default class; curSid is not set
				// on this path.
				curDepId = defaultClass.getDepid();
			}

		}

		// The department id is resolved above this point because setTabSelection(0) below sends
		// the first request with curDepId.
		initView(contextView);
		fragmentManager = getFragmentManager();
		initViewListener();
		setTabSelection(0);
		return contextView;
	}

	private void initViewListener() {
		this.tab_chengxin.setOnClickListener(this);
		this.tab_mingpian.setOnClickListener(this);
		this.tab_write.setOnClickListener(this);

	}

	/**
	 * Highlights the chosen tab, sets the notice type, then empties the list and reloads from page
	 * 1. Any index other than 0 or 1 un-highlights both tabs and reloads with the previous type.
	 */
	public void setTabSelection(int index) {
		clearSelection();
		switch (index) {
		case 0:
			tab_chengxin_text.setTextColor(Color.parseColor("#ffffff"));
			tab_chengxin_text.setBackgroundResource(R.drawable.btn_back_blue_select);
			type = "2";
			break;
		case 1:
			tab_mingpian_text.setTextColor(Color.parseColor("#ffffff"));
			tab_mingpian_text.setBackgroundResource(R.drawable.btn_back_blue_select);
			type = "1";
			break;
		default:
			break;
		}

		noticeList.clear();
		adapter.setList(noticeList);
		adapter.notifyDataSetChanged();
		// 重置当前页
		mCurrentPager = 0;
		// mCurrentPager was reset to 0 so that getData's increment requests page 1.
		getData();
	}

	private void clearSelection() {
		tab_chengxin_text.setTextColor(Color.parseColor("#00A6F0"));
		tab_mingpian_text.setTextColor(Color.parseColor("#00A6F0"));

		tab_chengxin_text.setBackgroundResource(R.drawable.btn_back_blue_normal);
		tab_mingpian_text.setBackgroundResource(R.drawable.btn_back_blue_normal);
	}

	private void hideFragments(FragmentTransaction transaction) {
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		XLog.logd("page home onActivityResult");
		// 如果是写 或 有修改（删除/编辑）状态为OK，则刷新列表
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == request_write_notice) {
				onRefresh();
			} else if (requestCode == request_notice_detail) {
				onRefresh();
			}
		}
	}

	@Override
	public void pageFresh(String depid, String sid) {
	}

	/**
	 * Pages start at 1. The counter is raised before the request and lowered again when the server
	 * returns nothing or fails, so it names the last page that returned data. For example, after
	 * pages 1 and 2 are shown, load-more asks for page 3; an empty reply brings the counter back
	 * to 2 and shows the no-more-data toast. An empty first page drops the counter to 0 and shows
	 * no toast.
	 */
	private void getData() {
		mCurrentPager++;
		if (type.equals("1")) {
			XLog.logi("学校通知");
		} else if (type.equals("2")) {
			XLog.logi("班级通知");
		}
		ApiService.noticeList(context, curDepId, type, mCurrentPager,
				new XHttpResponse(context, "获取通知 " + mCurrentPager) {

					@Override
					public void onServiceSuccess(String response) {
						// Stops both the refresh and load-more indicators before parsing, so the
						// spinners end even when the page is empty.
						onLoadFinish();

						NoticeResult result = GsonUtils.fromJson(response,
								NoticeResult.class);
						List<Notice> list = result.getData();

						if (list != null && list.size() != 0) {
							noticeList.addAll(list);
							adapter.setList(noticeList);
							adapter.notifyDataSetChanged();
						}

						if (list == null || list.size() == 0) {
							mListView.stopLoadMore();
							// 退到之上一页
							mCurrentPager--;
							if (mCurrentPager != 0) {
								XToast.show(context, "没有更多数据了");
							}
						}
					}

					@Override
					public void onServiceFail(String error) {
						onLoadFinish();
						mCurrentPager--;
						// Failure rolls the counter back so the next load-more asks for the same
						// page again; the error text is shown with "notice" appended.
						XToast.show(context, error + "notice");
					}
				});
	}

	/**
	 * 弹出确认删除框
	 */
	protected void showDeleteAlert(final Notice notice, final String option) {

		// Any option other than "1" keeps the remove wording and skips the ownership check. Option
		// "1" is a full delete, allowed only when isown is 1; otherwise a toast is shown and no
		// dialog opens.
		String title = "您确定要移除此通知吗";
		if (option.equals("1")) {
			title = "您确定要删除此通知吗";
			if (notice.getIsown() != 1) {
				XToast.show(context, "您不是通知发起者，无权限删除此通知");
				return;
			}
		}

		final Dialog dialog = new Dialog(context, R.style.DialogTheme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_simple1, null);
		TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
		titleTv.setText(title);
		View sureView = view.findViewById(R.id.sureView);
		View cancelView = view.findViewById(R.id.cancelView);
		sureView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Dismisses first, then sends the delete with the same option, so "1" deletes and
				// other values remove.
				deleteNotice(notice.getNid(), option);

			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		Window dialogWindow = dialog.getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog is 80% of the display width, e.g. 1080 px gives 864 px; the height is left as
		// the theme sets it.
		lp.width = (int) (width * 0.8); // 宽度

		dialogWindow.setAttributes(lp);

		dialog.show();
	}

	/**
	 * 删除一条通知(option->0 孩子移除 ,1 老师删除)
	 */
	protected void deleteNotice(String nid, String option) {
		// On success the list reloads from page 1 through onRefresh, so the removed notice
		// disappears; on failure only the server's error text is shown.
		ApiService.noticeDelete(context, nid, option, new XHttpResponse(context,
				"deleteNotice") {

			@Override
			public void onServiceSuccess(String response) {
				XToast.show(context, "操作成功");
				onRefresh();
			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}
		});
	}

	/**
	 * Loads the next page without clearing the list, unlike onRefresh, which restarts from page 1.
	 */
	public void refresh() {
		getData();
	}

	private int dp2px(int dp) {
		// Converts density-independent pixels to pixels with the current display metrics,
		// truncating toward zero; e.g. 10 dp at density 3.0 gives 30 px.
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	/**
	 * 加载完成
	 */
	private void onLoadFinish() {
		// Called first in both getData callbacks, so the pull and load-more indicators stop
		// whether the request succeeded or failed.
		mListView.stopRefresh();
		mListView.stopLoadMore();

		mListView.setRefreshTime("刚刚");
	}

	/**
	 * 页面刷新
	 * 
	 * @param depid
	 */
	public void onRefresh(String depid) {
		XLog.logd("class onRefresh");
		// Stores the new department before reloading, so the page-1 request below goes to that
		// department.
		curDepId = depid;
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_chengxin:
			setTabSelection(0);
			break;
		case R.id.tab_mingpian:
			setTabSelection(1);
			break;
		case R.id.tab_write:
			// 写通知
			Intent intent = new Intent(context, WriteNoticeActivity.class);
			// Started for a result, so an OK reply from the write screen reaches onActivityResult
			// and reloads the list.
			startActivityForResult(intent, request_write_notice);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 头部
		if (position == 0) {
			// Position 0 is the list header, so taps on it are ignored. Other positions are
			// shifted down by one to index the adapter list; e.g. position 3 opens the third
			// notice.
			return;
		}
		// 因为addHeadView计数后移一位
		position -= 1;
		view.setBackgroundColor(android.R.color.black);
		Notice notice = adapter.getList().get(position);
		Intent intent = new Intent(context, NoticeDetailActivity.class);
		// The detail screen receives the notice id and the ownership flag; an OK result from it
		// reloads the list.
		intent.putExtra("nid", notice.getNid());
		intent.putExtra("isown", notice.getIsown());
		startActivityForResult(intent, request_notice_detail);
	}

	@Override
	public void onRefresh() {
		// Clears the shared list and resets the counter to 0, so getData fetches page 1 again; the
		// current tab's type is kept.
		noticeList.clear();
		mCurrentPager = 0;
		adapter.setList(noticeList);
		// 更新界面
		adapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {
		// Appends the page after the last one loaded.
		getData();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// 头部
		if (position == 0) {
			// Returning false for the header leaves the long press unconsumed.
			return false;
		}
		// 因为addHeadView计数后移一位
		position -= 1;
		Notice notice = adapter.getList().get(position);
		// The two-argument constructor is the one that wires a delete for this notice.
		NoticePopWindow poperWindow = new NoticePopWindow(context, notice);
		poperWindow.showPopupWindow(view);
		return true;
	}

	/**
	 * Full-screen popup over a translucent mask that offers to delete one notice; tapping the mask
	 * dismisses it.
	 */
	public class NoticePopWindow extends PopupWindow {

		private View conentView;

		private Notice notice;

		/**
		 * Builds the same layout without a notice. Its click handler acts only on a mask tap,
		 * which dismisses the popup, so no delete is sent from this constructor.
		 */
		public NoticePopWindow(Activity context) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(R.layout.view_popup_delete, null);

			int h = context.getWindowManager().getDefaultDisplay().getHeight();
			int w = context.getWindowManager().getDefaultDisplay().getWidth();

			this.setContentView(conentView);
			this.setWidth(w);
			// Sized to the whole display with a transparent background, so touches outside and the
			// back key close it.
			this.setHeight(h);
			this.setFocusable(true);

			this.setOutsideTouchable(true);
			// 刷新状态
			this.update();
			// 实例化一个透明的ColorDrawable
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			// 点back键和其他地方使其消失
			this.setBackgroundDrawable(dw);

			View maskView = conentView.findViewById(R.id.flMaskLayer);
			TextView tv = (TextView) conentView.findViewById(R.id.hintTv);
			tv.setText("删除该通知");

			// The mask is drawn at 65% opacity over the screen behind it.
			maskView.setAlpha(0.65f);

			View.OnClickListener oclick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (v.getId() == R.id.hintTv || v.getId() == R.id.llSMS) {

					}
					// 取消
					else if (v.getId() == R.id.flMaskLayer) {
						// 销毁弹出框
						dismiss();
					}
				}
			};

			conentView.findViewById(R.id.llCall).setOnClickListener(oclick);

			maskView.setOnClickListener(oclick);
			conentView.findViewById(R.id.llSMS).setOnClickListener(oclick);
			conentView.findViewById(R.id.hintTv).setOnClickListener(oclick);
			conentView.findViewById(R.id.llAction).setOnClickListener(oclick);

		}

		private NoticePopWindow(final Activity context, final Notice notice) {
			this.notice = notice;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(R.layout.view_popup_delete, null);

			int h = context.getWindowManager().getDefaultDisplay().getHeight();
			int w = context.getWindowManager().getDefaultDisplay().getWidth();

			this.setContentView(conentView);
			// 设置SelectPicPopupWindow弹出窗体的宽
			this.setWidth(w);
			// 设置SelectPicPopupWindow弹出窗体的高
			this.setHeight(h);
			// 设置SelectPicPopupWindow弹出窗体可点击
			this.setFocusable(true);

			this.setOutsideTouchable(true);
			// 刷新状态
			this.update();
			// 实例化一个透明的ColorDrawable
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			// 点back键和其他地方使其消失
			this.setBackgroundDrawable(dw);

			this.setAnimationStyle(R.style.AnimationPreview);

			View maskView = conentView.findViewById(R.id.flMaskLayer);
			TextView tv = (TextView) conentView.findViewById(R.id.hintTv);
			tv.setText("删除该通知");

			maskView.setAlpha(0.65f);

			View.OnClickListener oclick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The option is chosen per click from ownership. An owner (isown 1) sends "1"
					// to delete; anyone else sends "0", matching deleteNotice's child-remove code.
					String option = "0";
					if (notice.getIsown() == 1) {
						option = "1";
					}

					// 删除
					if (v.getId() == R.id.llHeader) {
						// The popup is dismissed before the request is sent. Unlike
						// showDeleteAlert, there is no confirmation step and no refusal for
						// non-owners.
						dismiss();
						ApiService.noticeDelete(context, notice.getNid(),
								option, new XHttpResponse(context,
										"deleteNotice") {

									@Override
									public void onServiceSuccess(String response) {
										XToast.show(context, "操作成功");
										// The qualified call reaches the fragment's no-argument
										// onRefresh from inside the popup's inner class.
										PageItemNoticeFragment.this.onRefresh();
									}

									@Override
									public void onServiceFail(String error) {
										XToast.show(context, error);
									}
								});
					}
					// 取消
					else if (v.getId() == R.id.flMaskLayer) {
						// 销毁弹出框
						dismiss();
					}
				}
			};

			conentView.findViewById(R.id.llHeader).setOnClickListener(oclick);
			maskView.setOnClickListener(oclick);

		}

		/**
		 * Acts as a toggle: it shows the popup centred in the parent's window when hidden and
		 * dismisses it when already showing.
		 */
		public void showPopupWindow(View parent) {
			if (!this.isShowing()) {
				// 居中显示popupwindow
				this.showAtLocation(parent, Gravity.CENTER, 0, 0);
			} else {
				this.dismiss();
			}
		}
	}

}
