/*
 * Lists leave requests in a paged, pull-to-refresh list whose source depends on the role: parents
 * load the default child's leaves by student id, and teachers load the default class's leaves by
 * class id. getData dispatches to one of two loaders, which share the page counter and list. Each
 * loader bumps the page before requesting and rolls it back when the page comes back empty or
 * fails. Parents also get a button that opens the leave request screen. Tapping a row opens the
 * detail screen, whose RESULT_OK return reloads the list, and a long press offers a popup that
 * deletes the leave and refreshes.
 */
package com.evladex.ding.dong.tuoguan.activity.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.adapter.PageLeaveAdapter;
import com.evladex.ding.dong.tuoguan.entry.Children;
import com.evladex.ding.dong.tuoguan.entry.Leave;
import com.evladex.ding.dong.tuoguan.entry.LeaveResult;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.view.PullToRefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 儿女请假Fragment
 */
public class PageItemLeaveFragment  extends PageBaseFragment implements AdapterView.OnItemLongClickListener, View.OnClickListener,
		AdapterView.OnItemClickListener,PullToRefreshSwipeMenuListView.IXListViewListener{
	private PullToRefreshSwipeMenuListView leaveListView;
	private TextView forLeaveTv;
	private PageLeaveAdapter adapter;
	private List<Leave> list = new ArrayList<Leave>();
	/**
	 * curSid keys the parent request and curDepId keys the teacher request; each stays null if the
	 * user has no default child or class.
	 */
	private String curSid,curDepId;
	/**
	 * Last page that returned data, with 0 meaning none; both loaders increment it before a
	 * request and decrement it on an empty or failed page.
	 */
	private int page;
	/**
	 * Request codes for the detail screen, one per role; onActivityResult refreshes for either of
	 * them.
	 */
	private static final int request_leave_reply = 119;
	private static final int request_leave_detail = 120;//进入详情页

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (App.user.getUserRole() == User.UserRole.Parent) {
			Children child = App.user.getDefaultChild();
			if (child != null) {
				curSid = child.getSid();
				curDepId = child.getDepid();
			}
		} else if (App.user.getUserRole() == User.UserRole.Teacher) {
			com.evladex.ding.dong.tuoguan.entry.Class defaultClass = App.user.getDefaultClass();
			if (defaultClass != null) {
				curDepId = defaultClass.getDepid();
			}
		}

		View contextView = inflater.inflate(R.layout.page_leave_fragment_item,container, false);
		initView(contextView);
		// Paging is reset after initView and before the first fetch, so the adapter exists when
		// the callbacks fill the list.
		page = 0;
		list.clear();
		getData();
		return contextView;
	}

	/**
	 * Users who are neither parent nor teacher fetch nothing, and page is left unchanged.
	 */
	private void getData() {
		if (App.user.getUserRole() == User.UserRole.Parent) {
			getFamilyData();
		} else if (App.user.getUserRole() == User.UserRole.Teacher) {
			getTeacherData();
		}
	}

	private void initView(View view) {
		forLeaveTv = (TextView) view.findViewById(R.id.forLeaveTv);
		forLeaveTv.setOnClickListener(this);
		// The leave request button is visible only to parents and hidden for teachers.
		if (App.user.getUserRole() == User.UserRole.Parent) {
			if (forLeaveTv != null) {
				forLeaveTv.setVisibility(View.VISIBLE);
			}
		} else if (App.user.getUserRole() == User.UserRole.Teacher) {
			if (forLeaveTv != null) {
				forLeaveTv.setVisibility(View.GONE);
			}
		}
		leaveListView = (PullToRefreshSwipeMenuListView) view.findViewById(R.id.listview);
		leaveListView.setXListViewListener(this);
		// Enables the pull-up footer, whose trigger calls onLoadMore.
		leaveListView.setPullLoadEnable(true);
		// The adapter shares the list instance, so appended rows show after notifyDataSetChanged.
		adapter=new PageLeaveAdapter(context, list);
		leaveListView.setAdapter(adapter);
		leaveListView.setOnItemClickListener(this);
		leaveListView.setOnItemLongClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void pageFresh(String depid, String sid) {
	}

	/**
	 * Teacher loader, keyed by class id, with the same paging rules as getFamilyData.
	 */
	public void  getTeacherData(){
		page++;
		ApiService.getTeacherLeave(context, curDepId, page+"", new XHttpResponse(context, "老师获取请假列表") {

			@Override
			public void onServiceSuccess(String response) {
				// Indicators are stopped before parsing, whatever the response holds.
				onLoadFinish();
				XLog.logi(curDepId);
				LeaveResult leaveResult = GsonUtils.fromJson(response, LeaveResult.class);

				List<Leave> data = leaveResult.getData();
				XLog.logi(response);
				if (data != null && data.size() != 0) {
					list.addAll(data);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				// An empty page undoes the increment. Example: page 2 was loaded, load-more asks
				// for 3, the response is empty, page goes back to 2 and the no-more-data toast
				// shows; an empty first page returns to 0 without a toast.
				if (data == null || data.size() == 0) {
					leaveListView.stopLoadMore();
					page--;
					if (page != 0) {
						XToast.show(context, "没有更多数据了");
					}
				}
			}

			@Override
			public void onServiceFail(String error) {
				onLoadFinish();
				// A failure rolls the page back, so the next attempt re-requests the same page.
				page--;
				XToast.show(context, error);
			}
		});
	}

    /**
     * Parent loader, keyed by the default child's student id; its paging matches the teacher
     * loader.
     */
    public void  getFamilyData(){
		page++;
		XLog.logd("getFamilyData:curSid="+curSid);
		ApiService.getFamilyLeave(context, curSid, page + "", new XHttpResponse(context, "家长获取孩子请假") {

			@Override
			public void onServiceSuccess(String response) {
				onLoadFinish();
				LeaveResult leaveResult = GsonUtils.fromJson(response, LeaveResult.class);

				List<Leave> data = leaveResult.getData();
				XLog.logi(response);
				if (data != null && data.size() != 0) {
					list.addAll(data);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				// Same empty-page rollback as the teacher loader, and the toast is suppressed when
				// page falls back to 0.
				if (data == null || data.size() == 0) {
					leaveListView.stopLoadMore();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.forLeaveTv:
				forLeave();
				break;

			default:
				break;
		}

	}

	private void forLeave() {
		startBActivitySimple(LeaveForActivity.class);
	}

	/**
	 * Called on success and on failure, so both the refresh and load-more indicators are always
	 * stopped.
	 */
	private void onLoadFinish() {
		leaveListView.stopRefresh();
		leaveListView.stopLoadMore();
		leaveListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// The list is cleared and page reset to 0, so getData's increment requests page 1 for the
		// current role.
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is ignored, and other positions are shifted down by one to index the adapter
		// list.
		if (position == 0) {
		} else {
			Leave leave = adapter.getList().get(position - 1);
			//家长
			if (App.user.getUserRole() == User.UserRole.Parent) {
				Intent intent = new Intent(context, LeaveDetailActivity.class);
				intent.putExtra("mid", leave.getMid());
				startActivityForResult(intent, request_leave_detail);
			} else if (App.user.getUserRole() == User.UserRole.Teacher) {
				Intent intent = new Intent(context, LeaveDetailActivity.class);
				intent.putExtra("mid", leave.getMid());
				startActivityForResult(intent, request_leave_reply);
			}
		}
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		XLog.logd("page home onActivityResult");
		// Only RESULT_OK from one of the two detail request codes triggers a reload from page 1.
		if (resultCode == Activity.RESULT_OK && (requestCode == request_leave_reply || requestCode == request_leave_detail)) {
			onRefresh();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Position 0 isn't consumed, and other rows open a delete popup bound to the pressed leave
		// and consume the event.
		if (position == 0) {
			return false;
		} else {
			Leave leave = adapter.getList().get(position - 1);

			LeavePopWindow menu = new LeavePopWindow(context, leave);
			menu.showPopupWindow(view);
		}
		return true;
	}

	/**
	 * Full-screen popup over a translucent mask offering to delete one leave. The two-argument
	 * constructor, which the long-click handler uses, sends the delete, and a mask tap closes it.
	 */
	public class LeavePopWindow extends PopupWindow {

		private View conentView;
		private Leave leave;

		/**
		 * In this constructor leave stays null; its shared listener only dismisses on a mask tap.
		 */
		public LeavePopWindow(Activity context) {
			LayoutInflater inflater = (LayoutInflater)
					context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(R.layout.view_popup_delete, null);
			int h = context.getWindowManager().getDefaultDisplay().getHeight();
			int w = context.getWindowManager().getDefaultDisplay().getWidth();
			this.setContentView(conentView);
			this.setWidth(w);
			this.setHeight(h);
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.update();
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			this.setBackgroundDrawable(dw);
			final View maskView = conentView.findViewById(R.id.flMaskLayer);

			TextView hintTv=(TextView)conentView.findViewById(R.id.hintTv);
			hintTv.setText("删除该假条");

			maskView.setAlpha(0.65f);
			View.OnClickListener l;
			conentView.findViewById(R.id.llCall).setOnClickListener(
					l = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v.getId() == R.id.hintTv) {
							} else if (v.getId() == R.id.llSMS) {
							} else if (v.getId() == R.id.flMaskLayer) {
								LeavePopWindow.this.dismiss();
							}
						}
					});
			maskView.setOnClickListener(l);
			conentView.findViewById(R.id.llSMS).setOnClickListener(l);
			conentView.findViewById(R.id.hintTv).setOnClickListener(l);
			conentView.findViewById(R.id.llAction).setOnClickListener(l);
		}

		private LeavePopWindow(final Activity context,Leave leave) {
			this.leave=leave;
			LayoutInflater inflater = (LayoutInflater)
					context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(R.layout.view_popup_delete, null);
			// Width and height are taken from the display, so the mask spans the whole screen.
			int h = context.getWindowManager().getDefaultDisplay().getHeight();
			int w = context.getWindowManager().getDefaultDisplay().getWidth();
			this.setContentView(conentView);
			this.setWidth(w);
			this.setHeight(h);
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.update();
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			this.setBackgroundDrawable(dw);
			this.setAnimationStyle(R.style.AnimationPreview);
			final View maskView = conentView.findViewById(R.id.flMaskLayer);

			TextView hintTv=(TextView)conentView.findViewById(R.id.hintTv);
			hintTv.setText("删除该假条");

			maskView.setAlpha(0.65f);
			View.OnClickListener l;
			// The listener is attached to the llHeader action and to the mask, and the view id
			// chooses the branch.
			conentView.findViewById(R.id.llHeader).setOnClickListener(
					l = new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if(leave.getIsown()==1){

							}
							if (v.getId() == R.id.llHeader) {
								// The popup closes before the delete request is sent, so it is
								// gone whichever callback runs.
								LeavePopWindow.this.dismiss();
								// The delete is keyed only by the leave's mid, and a successful
								// delete reloads the fragment from page 1.
								ApiService.leaveDelete(context, leave.getMid(),new XHttpResponse(context, "deleteLeave") {
									@Override
									public void onServiceSuccess(String response) {
										XToast.show(context, "操作成功");
										PageItemLeaveFragment.this.onRefresh();
									}

									@Override
									public void onServiceFail(String error) {
										XToast.show(context, error);
									}
								});
							} else if (v.getId() == R.id.flMaskLayer) {
								LeavePopWindow.this.dismiss();
							}
						}
					});
			maskView.setOnClickListener(l);
		}

		/*显示popupWindow*/
		public void showPopupWindow(View parent) {
			if (!this.isShowing()) {
				this.showAtLocation(parent, Gravity.CENTER, 0, 0);
			} else {
				this.dismiss();
			}
		}
	}
}
