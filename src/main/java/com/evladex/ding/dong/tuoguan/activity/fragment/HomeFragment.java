/*
 * Home screen of the app. It builds a header with pickers for role, child or class, a looping
 * banner, six action icons, and a bottom panel. For parents that panel shows education
 * recommendations; for teachers it shows pinned messages. The shared state lives in App.user plus
 * curSid, curDepId and curRole. The pickers write the chosen child, class or role into App.user
 * and then reload the server-backed sections. Setup order matters: initView binds the views,
 * initRoleSelectView sets curSid or curDepId, and only then can initRoleBottomView and the record
 * loaders use those ids. Pull-to-refresh reruns the loaders and, two seconds later, rebuilds the
 * whole view through mHandler.
 */
package com.evladex.ding.dong.tuoguan.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.FestivalActiveActivity;
import com.evladex.ding.dong.tuoguan.activity.SettingActivity;
import com.evladex.ding.dong.tuoguan.activity.interest.InterestMainActivity;
import com.evladex.ding.dong.tuoguan.activity.record.ChildRecordListActivity;
import com.evladex.ding.dong.tuoguan.activity.record.ClassRecordListActivity;
import com.evladex.ding.dong.tuoguan.activity.record.StudentRecordListActivity;
import com.evladex.ding.dong.tuoguan.activity.schoolcard.SchoolCardMainActivity;
import com.evladex.ding.dong.tuoguan.activity.user.LoginActivity;
import com.evladex.ding.dong.tuoguan.activity.user.ResetPassActivity;
import com.evladex.ding.dong.tuoguan.activity.usercenter.UserInfoActivty;
import com.evladex.ding.dong.tuoguan.entry.Children;
import com.evladex.ding.dong.tuoguan.entry.Education;
import com.evladex.ding.dong.tuoguan.entry.EducationResult;
import com.evladex.ding.dong.tuoguan.entry.FestivalActiveResult;
import com.evladex.ding.dong.tuoguan.entry.LatestMark;
import com.evladex.ding.dong.tuoguan.entry.LatestMarkResult;
import com.evladex.ding.dong.tuoguan.entry.LoginInfo;
import com.evladex.ding.dong.tuoguan.entry.MesNoticeTop;
import com.evladex.ding.dong.tuoguan.entry.MesNoticeTopResult;
import com.evladex.ding.dong.tuoguan.entry.RecordException;
import com.evladex.ding.dong.tuoguan.entry.RecordExceptionResult;
import com.evladex.ding.dong.tuoguan.entry.Role;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.entry.jsondata.LoginResult;
import com.evladex.ding.dong.tuoguan.utils.general.SPUtils;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.general.XUtils;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.view.CheckButton;
import com.evladex.ding.dong.tuoguan.view.MenuPopInterface;
import com.evladex.ding.dong.tuoguan.view.MenuPopWindow;
import com.evladex.ding.dong.tuoguan.view.pageview.ADInfo;
import com.evladex.ding.dong.tuoguan.view.pageview.CycleViewPager;
import com.evladex.ding.dong.tuoguan.view.pageview.ViewFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own popup-menu callback and its own swipe-refresh listener. Actions that the
 * host must handle (notice, leave, homework, role change) are forwarded through the RoleListener
 * set by setRoleListener.
 */
public class HomeFragment extends BaseFragment implements MenuPopInterface,
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Message code that mHandler uses to tell the delayed end of a pull-to-refresh apart from any
	 * other message.
	 */
	private static final int REFRESH_COMPLETE = 0X110;
	private SwipeRefreshLayout mSwipeLayout;

	// bottom view
	private View setPassView;
	private TextView setPassTv;
	private Button quitBtn;
	/**
	 * Host callback for notice, leave, homework and role change. notice, leave and homework call
	 * it without a null check, so it must be set before those icons can be tapped.
	 */
	private RoleListener roleListener;
	private ImageView activeImage;
	private LinearLayout childredView, roleSelctView;
	private View classRecordItem;
	private LinearLayout messageLatestLayout, educationRecommodLayout;

	private View educationLayout, messageLayout, itemView;
	private TextView midddRecordTv, rightRecordTv, unrateTv, recordInfo,
			recordName;
	private ArrayList<FestivalActive> activeList = new ArrayList<FestivalActive>();
	private CycleViewPager cycleViewPager;
	private View mainView, optionView, actionView;
	private TextView userNameTv, roleTv, itemNameTv;
	private View roleView;
	private ImageView userIv, bgimg, signIv, arrowIv, arrow1Iv, classIv,
			offReqIv, noticeIv, homeWorkIv;
	/**
	 * Id of the selected child, used by initRecordLatest and getDepid. It is set from the default
	 * child in initRoleSelectView and resetData, and from a tapped child button in btnOnClick.
	 */
	private String curSid;
	/**
	 * Id of the selected class, used by initRecordException and getTeacherTop. It is set from the
	 * default class or from a tapped class button.
	 */
	private String curDepId;
	private String schoolbgurl;
	/**
	 * Role shown as current. It is read by getRole and replaced when a role button is tapped, even
	 * before the server confirms the change.
	 */
	private Role curRole;
	/**
	 * Request code used when the login screen is opened because App.user is missing.
	 */
	private static final int loginRequestTag = 100;
	/**
	 * Request code shared by all three popup-menu screens, so a result cannot tell which of them
	 * returned.
	 */
	private static final int userCenterRequestTag = 200;
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			if (cycleViewPager.isCycle()) {
				position = position - 1;
				// check the url right
				if (info.getContent().contains("http://")) {
					Intent intent = new Intent(context,
							FestivalActiveActivity.class);
					FestivalActive active = new FestivalActive();
					active.setTitle(info.getTitle());
					active.setImgurl(info.getUrl());
					active.setUrl(info.getContent());
					intent.putExtra("active", active);
					startActivity(intent);
				}

			}
		}

	};

	/**
	 * One listener shared by every button in the role, child and class grids. It first closes both
	 * drop-down panels, then acts on the button's tag type. Label and placeholder buttons carry
	 * String tags, so tapping them only closes the panels.
	 */
	private View.OnClickListener btnOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			childredView.setVisibility(View.GONE);
			roleSelctView.setVisibility(View.GONE);
			arrow1Iv.setVisibility(View.GONE);
			arrowIv.setVisibility(View.GONE);
			// A child pick updates both name labels, curSid and App.user's default child, then
			// reloads that child's latest sign-in record.
			if (v.getTag() instanceof Children) {
				Children child = (Children) v.getTag();
				userNameTv.setText(child.getSname());
				itemNameTv.setText(child.getSname());
				curSid = child.getSid();
				XLog.logd("children");
				recordName.setText(child.getSname());
				App.user.setDefaultChild(child);
				initRecordLatest();
			}
			// A role pick writes the role into App.user before the server call. The Principal
			// check then runs on the updated user, so picking that role shows a toast and sends no
			// changeRole request.
			if (v.getTag() instanceof Role) {
				XLog.logd("role");
				// change character
				Role role = (Role) v.getTag();
				curRole = role;
				App.user.setRid(role.getRid());
				App.user.setDefaultRole(role);
				if (App.user.getUserRole() == User.UserRole.Principal) {
					XToast.show(context, "校长角色暂未开放");
				} else {
					changeRole(role);
				}
			}
			// A class pick updates the labels, curDepId and App.user's default class, then reloads
			// the unsigned count and the teacher message panel, both of which read curDepId.
			if (v.getTag() instanceof com.evladex.ding.dong.tuoguan.entry.Class) {
				XLog.logd("class");
				// change class
				com.evladex.ding.dong.tuoguan.entry.Class cls = (com.evladex.ding.dong.tuoguan.entry.Class) v
						.getTag();
				userNameTv.setText(cls.getDepname());
				itemNameTv.setText(cls.getDepname());
				curDepId = cls.getDepid();
				App.user.setDefaultClass(cls);
				initRecordException();
				initRoleBottomView();
			}
		}
	};
	/**
	 * Runs two seconds after onRefresh on the main thread. It rebinds every view and listener,
	 * reloads all sections and re-checks the password, and only then stops the spinner, so the
	 * spinner covers the whole rebuild.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_COMPLETE:
				initView(mainView);
				initBanner();
				initRoleSelectView();
				initRoleActionImage();
				initRoleBottomView();
				checkPass();
				// 停止刷新
				mSwipeLayout.setRefreshing(false);
				break;

			}
		};
	};

	public void setRoleListener(RoleListener roleListener) {
		this.roleListener = roleListener;
	}

	/**
	 * Delegates to the host. roleListener must be non-null here.
	 */
	protected void notice() {
		roleListener.notice();
	}

	/**
	 * Opens the attendance list that matches the user's role: parents get the child record list,
	 * principals the class record list, and every other role the student record list.
	 */
	protected void sign() {
		XLog.logd("sign");
		if (App.user.getUserRole() == User.UserRole.Parent) {
			XLog.logd("启动家长界面");
			startBActivitySimple(ChildRecordListActivity.class);
		} else if (App.user.getUserRole() == User.UserRole.Principal) {
			XLog.logd("启动校长界面");
			startBActivitySimple(ClassRecordListActivity.class);
		} else {
			startBActivitySimple(StudentRecordListActivity.class);
		}
	}

	/**
	 * Shows the popup menu anchored at the tapped view. Its items come back through
	 * menuUserCenter, menuSetting and menuSchoolCard.
	 */
	protected void showMenu(View v) {
		MenuPopWindow menu = new MenuPopWindow(context);
		menu.setMenuInterface(this);
		menu.showPopupWindow(v);
	}

	private void userClicked() {
		menuUserCenter();
	}

	/**
	 * Inflates the layout without a parent and binds the views. When App.user is null it stops
	 * after initView, which has already sent the user to the login screen, so no loader runs
	 * against a missing user.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_home, null);

		initView(mainView);
		if (App.user == null) {
			return mainView;
		}
		initBanner();
		initRoleSelectView();
		initRoleActionImage();
		initRoleBottomView();

		checkPass();
		return mainView;
	}

	/**
	 * Parent view of the record row. It shows the text line and hides the class counters, then
	 * asks the server for the selected child's latest sign-in using curSid. Failures are silently
	 * ignored.
	 */
	private void initRecordLatest() {
		recordInfo.setVisibility(View.VISIBLE);
		classRecordItem.setVisibility(View.INVISIBLE);

		ApiService.recordLatest(context, curSid, new XHttpResponse(context,
				"家长获取孩子最新签到记录") {

			@Override
			public void onServiceSuccess(String response) {
				LatestMarkResult result = GsonUtils.fromJson(response,
						LatestMarkResult.class);
				if (result == null) {
					XLog.loge("null");
					return;
				} else {
					List<LatestMark> data = result.getData();
					// An empty or missing list replaces the text with a "no sign-in yet" message
					// instead of leaving old text.
					if (data == null || data.size() == 0) {
						recordInfo.setText("暂无最后的签到信息");
						return;
					}
					XLog.logd("latest mark size " + data.size());
					// level, remarks, sname, offtime
					LatestMark latestMark = data.get(0);
					String sname = latestMark.getSname();
					String offtime = latestMark.getOfftime();
					String remarks = latestMark.getRemarks();
					String date = latestMark.getLogTime();
					recordInfo.setText("最后一次签到时间 " + date + " " + offtime + " "
							+ remarks);
				}
			}

			@Override
			public void onServiceFail(String error) {
			}
		});
	}

	/**
	 * Teacher view of the record row. It hides the text line, shows the class counters and fetches
	 * the unsigned count for curDepId.
	 */
	private void initRecordException() {
		recordInfo.setVisibility(View.INVISIBLE);
		classRecordItem.setVisibility(View.VISIBLE);

		ApiService.noRecordCount(context, curDepId, new XHttpResponse(context,
				"获取签到异常数量") {

			@Override
			public void onServiceSuccess(String response) {
				RecordExceptionResult result = GsonUtils.fromJson(response,
						RecordExceptionResult.class);
				RecordException data = result.getData();
				recordName.setText("未签信息");
				midddRecordTv.setText("" + data.getCatchCount());
				rightRecordTv.setText("/共" + data.getAllCount());
				// Percentage of unsigned students. For example, a catch count of 3 out of 40 gives
				// 3 * 1.0 / 40 * 100 = 7.5, which the "##0.00" pattern shows as "7.50", so the
				// label reads 未签率7.50%.
				float scale = data.getCatchCount() * 1.0F / data
						.getAllCount() * 100.0F;
				@SuppressLint("DefaultLocale")
				DecimalFormat fnum = new DecimalFormat("##0.00");
				unrateTv.setText("未签率" + fnum.format(scale) + "%");
			}

			@Override
			public void onServiceFail(String error) {
			}
		});

	}

	/**
	 * Fills the parent bottom panel with up to three education entries, replacing whatever was
	 * there. Extra entries from the server are skipped.
	 */
	private void initEducation() {
		ApiService.getEducationRecommond(context, new XHttpResponse(context,
				"获取教育推荐 ") {

			@SuppressLint("InflateParams")
			@Override
			public void onServiceSuccess(String response) {
				EducationResult result = GsonUtils.fromJson(response,
						EducationResult.class);
				if (result == null) { // error
					XLog.loge("null");
					return;
				} else {
					List<Education> data = result.getData();
					if (data != null) {
						XLog.logd("education list size " + data.size());
						educationRecommodLayout.removeAllViews();

						for (int i = 0; i < data.size(); i++) {
							if (i < 3) {
								View view = LayoutInflater.from(context)
										.inflate(
												R.layout.item_education_recomond,
												null);
								ImageView itemIv = (ImageView) view
										.findViewById(R.id.itemIv);
								TextView depTv = (TextView) view
										.findViewById(R.id.depTv);
								TextView nameTv = (TextView) view
										.findViewById(R.id.nameTv);
								Education education = data.get(i);
								nameTv.setText(education.getName());
								ImageLoader.getInstance().displayImage(education.getLogo(),
										itemIv, App.getImageLoadOptions());
								depTv.setText("");
								view.setTag(education);
								view.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Education ed = (Education) v.getTag();
										FestivalActive active = new FestivalActive();
										active.setTitle(ed.getName());
										active.setImgurl(ed.getLogo());

										active.setUrl(ed.getLink());
										if (active.getUrl()
												.contains("http://")) {
											Intent intent = new Intent(
													context,
													FestivalActiveActivity.class);
											intent.putExtra("active", active);
											startActivity(intent);
										}
									}
								});
								educationRecommodLayout.addView(view);
							}
						}
					}
				}
			}

			@Override
			public void onServiceFail(String error) {
			}
		});
	}

	/**
	 * Loads the banner. It finds the CycleViewPager child fragment and hands it the image list and
	 * the ad list. An empty or null list leaves the pager untouched and only logs.
	 */
	private void initBanner() {
		ApiService.getFestivalActive(context, new XHttpResponse(context,
				"获取节日活动") {

			@Override
			public void onServiceSuccess(String response) {
				FestivalActiveResult result = GsonUtils.fromJson(response,
						FestivalActiveResult.class);
				XLog.logi("huodong:" + response);
				List<FestivalActive> list = result.getData();
				if (list != null && list.size() != 0) {
					XLog.logd("list size " + list.size());
					FragmentManager fragmentManager = getChildFragmentManager();
					cycleViewPager = (CycleViewPager) fragmentManager
							.findFragmentById(R.id.fragment_cycle_viewpager_content);

					List<ADInfo> infos = new ArrayList<ADInfo>();
					List<ImageView> views = new ArrayList<ImageView>();

					for (int i = 0; i < list.size(); i++) {
						FestivalActive festivalActive = list.get(i);
						ADInfo info = new ADInfo();
						info.setUrl(festivalActive.getImgurl());
						info.setTitle(festivalActive.getTitle());
						info.setContent(festivalActive.getUrl());
						infos.add(info);
					}
					// The image list is padded for looping: the last image goes first and the
					// first image goes last. With three ads A, B, C, views becomes C, A, B, C, A
					// (five entries), while infos keeps three.
					views.add(ViewFactory.getImageView(context,
							infos.get(infos.size() - 1).getUrl()));
					for (int i = 0; i < infos.size(); i++) {
						views.add(ViewFactory.getImageView(context, infos
								.get(i).getUrl()));
					}
					views.add(ViewFactory.getImageView(context, infos.get(0)
							.getUrl()));

					XLog.logi(String.valueOf(views.size()));

					// Auto-advance every 2000 ms with a centred indicator. The single-ad case
					// below then turns both wheel and indicator off again, because there is
					// nothing to cycle through.
					cycleViewPager.setCycle(true);
					cycleViewPager.setData(views, infos, mAdCycleViewListener);
					cycleViewPager.setWheel(true);
					cycleViewPager.setTime(2000);
					cycleViewPager.setIndicatorCenter();
					if (infos.size() == 1) {
						cycleViewPager.setWheel(false);
						cycleViewPager.dismissIndicator();
					}
				} else {
					XLog.loge("list is null ");
				}
			}

			@Override
			public void onServiceFail(String error) {
				XLog.loge(error);
			}
		});

	}

	/**
	 * Called on create and again on every completed refresh. It re-finds every view, rebinds all
	 * listeners and collapses both drop-down panels, so state held only in views is reset each
	 * time.
	 */
	@SuppressLint("InflateParams")
	private void initView(View view) {// 启动或重启动的时候都会调用到这里

		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		setPassView = view.findViewById(R.id.setPassLayout);
		setPassView.setVisibility(View.GONE);

		setPassTv = (TextView) view.findViewById(R.id.setPassTv);
		// Both the inline set-password link and the dialog button go through setNewPass, which
		// also hides this inline bar.
		setPassTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setNewPass();
			}
		});

		quitBtn = (Button) view.findViewById(R.id.quitBtn);
		quitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setPassView.setVisibility(View.GONE);
			}
		});
		optionView = view.findViewById(R.id.rightLayout);
		arrow1Iv = (ImageView) view.findViewById(R.id.imgg1IV);
		arrowIv = (ImageView) view.findViewById(R.id.imggIV);
		itemView = view.findViewById(R.id.middleLayout);
		roleView = view.findViewById(R.id.leftLayout);
		// The role selector opens only when the user has several roles (see below). Opening it
		// closes the child or class panel first, so at most one drop-down is open at a time.
		roleView.setOnClickListener(new View.OnClickListener() {

			@Override
			// 子部是否可见
			public void onClick(View v) {
				if (childredView.getVisibility() == View.VISIBLE) {
					childredView.setVisibility(View.GONE);
					arrow1Iv.setVisibility(View.GONE);
				}
				if (roleSelctView.getVisibility() == View.VISIBLE) {// 可见点击则隐藏
					roleSelctView.setVisibility(View.GONE);
					arrowIv.setVisibility(View.GONE);
				} else {// 否则可见
					roleSelctView.setVisibility(View.VISIBLE);
					arrowIv.setVisibility(View.VISIBLE);
				}
			}
		});

		itemView = view.findViewById(R.id.middleLayout);
		// Mirror of the role toggle for the child or class panel: it closes the role panel, then
		// toggles its own panel and arrow together.
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 按钮是否可见
				if (roleSelctView.getVisibility() == View.VISIBLE) {
					roleSelctView.setVisibility(View.GONE);
					arrowIv.setVisibility(View.GONE);
				}
				if (childredView.getVisibility() == View.VISIBLE) {
					childredView.setVisibility(View.GONE);
					arrow1Iv.setVisibility(View.GONE);
				} else {
					childredView.setVisibility(View.VISIBLE);
					arrow1Iv.setVisibility(View.VISIBLE);
				}
			}
		});
		activeImage = (ImageView) view.findViewById(R.id.activeImage);

		actionView = view.findViewById(R.id.actionLayout);
		messageLayout = view.findViewById(R.id.messageLayout);
		educationLayout = view.findViewById(R.id.educationLayout);
		classRecordItem = view.findViewById(R.id.classItem);
		midddRecordTv = (TextView) view.findViewById(R.id.middd);
		rightRecordTv = (TextView) view.findViewById(R.id.right);
		unrateTv = (TextView) view.findViewById(R.id.unrate);

		recordName = (TextView) view.findViewById(R.id.infoTitleTv);
		recordInfo = (TextView) view.findViewById(R.id.infoDetailTv);

		bgimg = (ImageView) view.findViewById(R.id.topBgIv);

		userNameTv = (TextView) view.findViewById(R.id.userNameTv);
		itemNameTv = (TextView) view.findViewById(R.id.text1TV);
		roleTv = (TextView) view.findViewById(R.id.textTV);

		userIv = (ImageView) view.findViewById(R.id.centerIv);

		signIv = (ImageView) view.findViewById(R.id.bottomRtIv);

		noticeIv = (ImageView) view.findViewById(R.id.topLfIv);

		classIv = (ImageView) view.findViewById(R.id.topIv);
		offReqIv = (ImageView) view.findViewById(R.id.bottomLfIv);
		homeWorkIv = (ImageView) view.findViewById(R.id.topRtIv);

		View itemMoreBtn = view.findViewById(R.id.itemMoreBtn);
		View messageinsertBtn = view.findViewById(R.id.messageinsertBtn);
		View tagEnterView = view.findViewById(R.id.topInfoLayout);
		educationRecommodLayout = (LinearLayout) view
				.findViewById(R.id.educationRecommodLayout);
		messageLatestLayout = (LinearLayout) view
				.findViewById(R.id.messageLatestLayout);

		// The same panel hosts either the children grid (parents) or the class grid (teachers),
		// depending on which builder initRoleSelectView calls.
		childredView = (LinearLayout) view.findViewById(R.id.middleSelLayout);
		childredView.setVisibility(View.GONE);
		arrow1Iv.setVisibility(View.GONE);
		// Needs messageLayout, educationLayout and the six icon views, so it must stay after their
		// lookups above. With no user, the check below runs before anything reads App.user.
		if (App.user != null) {
			initRoleActionImage();
		}

		// The role grid is rebuilt from App.user's roles on every initView, so a role list changed
		// by changeRole shows after the next refresh.
		roleSelctView = (LinearLayout) view.findViewById(R.id.leftSelLayout);
		roleSelctView.setVisibility(View.GONE);
		arrowIv.setVisibility(View.GONE);
		if (App.user != null) {
			initRoleView(roleSelctView);// initi setRoles data
		}

		// Everything below needs a logged-in user: role label, current role, and the click
		// handlers for the menu, more, message and six icon views.
		if (App.user != null) {
			checkFestActivity(); // 检查是否有活动
			checktopbgimg();

			roleTv.setText(App.user.getRname());
			curRole = App.user.getDefaultRole();
			// The role selector stays invisible but keeps its space when the user has only one
			// role.
			if (App.user.getRoles().size() > 1) {
				roleView.setVisibility(View.VISIBLE);
			} else {
				roleView.setVisibility(View.INVISIBLE);
			}

			itemMoreBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startBActivitySimple(InterestMainActivity.class);
				}
			});

			messageinsertBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					notice();
				}
			});

			optionView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showMenu(v);
				}
			});
			userNameTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			// The centre icon edits the class name for teachers. For every other role it behaves
			// like the sign icon.
			userIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (App.user.getUserRole() == User.UserRole.Teacher) {
						showModifyClassDialog();
					} else {
						sign();
					}
				}
			});
			tagEnterView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sign();
				}
			});

			signIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sign();
				}
			});

			noticeIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					notice();
				}
			});

			classIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					classinfo();
				}
			});

			offReqIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					leave();
				}
			});

			homeWorkIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					homework();
				}
			});

		} else {
			// Without a user it asks the user to log in again and opens LoginActivity for a result
			// with loginRequestTag. The icon click handlers above are then never bound.
			XToast.show(context, "用户数据错误,请重新登录");
			startBActivityResult(LoginActivity.class, loginRequestTag);
		}

	}

	// do teacher role
	protected void showModifyClassDialog() {
		// create dialog
		final Dialog classDialog = new Dialog(context, R.style.DialogTheme);
		@SuppressLint("InflateParams")
		final View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_set_classinfo, null);
		classDialog.setContentView(view);

		// The dialog is prefilled with the default class name, so App.user must have a default
		// class when a teacher taps the centre icon.
		final EditText nameEt = (EditText) view.findViewById(R.id.nameEt);
		nameEt.setText(App.user.getDefaultClass().getDepname());
		TextView resetTv = (TextView) view.findViewById(R.id.resetTv);
		TextView quitTv = (TextView) view.findViewById(R.id.quitTv);

		XLog.logi(nameEt.getText().toString().trim());
		XLog.logi(App.user.getDefaultClass().getDepid());
		XLog.logi(App.user.getDefaultClass().getDepphone());

		// Saving sends the trimmed name with the default class's id and phone unchanged. The
		// dialog closes at once, before the server answers.
		resetTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameEt.getText().toString().trim();
				String depid = App.user.getDefaultClass().getDepid();
				String depphone = App.user.getDefaultClass().getDepphone();
				setClassInfo(name, depid, depphone);
				classDialog.dismiss(); // 隐藏消息
			}
		});
		quitTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				classDialog.dismiss();
			}
		});
		classDialog.show();
	}

	/**
	 * Renames a class on the server. On success it updates App.user's default class and the first
	 * matching entry in its class list, then refreshes the screen so the new name shows
	 * everywhere.
	 */
	protected void setClassInfo(final String name, final String depid,
			final String depphone) {

		ApiService.modifyClassInfo(context, name, depid, depphone,
				new XHttpResponse(context, "获取签到异常数量") {

					@Override
					public void onServiceSuccess(String response) {
						App.user.getDefaultClass().setDepname(name);
						App.user.getDefaultClass().setDepphone(depphone);
						for (int i = 0; i < App.user.getClasses().size(); i++) {
							if (App.user.getClasses().get(i).getDepid()
									.equals(depid)) {

								App.user.getClasses().get(i).setDepname(name);
								App.user.getClasses().get(i)
										.setDepphone(depphone);
								break;
							}
						}
						onRefresh();
					}

					@Override
					public void onServiceFail(String error) {
						XToast.show(context, error);
					}
				});

	}

	/**
	 * 未设置密码提示
	 */
	public void checkPass() {
		// Compares the stored login password hash with XUtils.md5 of the fixed string below. When
		// they are equal, the set-password dialog is shown; any other value shows nothing. It runs
		// on create and after each refresh.
		LoginInfo logininfo = SPUtils.getLoginInfo(context);
		if (logininfo.getLoginPass()
				.equals(XUtils.md5("123456"))) {
			showSetPassDialog();
		}
	}

	/**
	 * 显示提示密码修改dialog
	 */
	public void showSetPassDialog() {
		// create dialog
		final Dialog passDialog = new Dialog(context, R.style.DialogTheme);
		@SuppressLint("InflateParams")
		final View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_reset_pass, null);
		TextView hintTv = (TextView) view.findViewById(R.id.hintTv);
		passDialog.setContentView(view);
		TextView resetTv = (TextView) view.findViewById(R.id.resetTv);
		TextView quitTv = (TextView) view.findViewById(R.id.quitTv);

		// Both buttons dismiss the dialog. Only the reset button goes on to open
		// ResetPassActivity.
		resetTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setNewPass();
				passDialog.dismiss(); // 隐藏消息
			}
		});
		quitTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				passDialog.dismiss();
			}
		});
		passDialog.show();
	}

	/**
	 * 设置
	 */
	protected void setNewPass() {
		// Hides the inline set-password bar before opening the reset-password screen.
		setPassView.setVisibility(View.GONE);
		Intent intent = new Intent(context, ResetPassActivity.class);
		startActivity(intent);
	}

	private void checkFestActivity() {

	}

	/**
	 * 查看班级信息
	 */
	protected void classinfo() {
		// Placeholder action: it only shows a "not open yet" toast.
		XToast.show(context, "暂未开放");
	}

	/**
	 * 作业
	 */
	protected void homework() {
		// Delegates to the host. roleListener must be non-null.
		roleListener.homework();
	}

	/**
	 * 请假
	 */
	protected void leave() {
		// Delegates to the host. roleListener must be non-null.
		roleListener.leave();
	}

	private void checktopbgimg() {

	}

	protected void gotoActionActivity() {

	}

	/**
	 * Sets the six action icons for the current role. Teachers also get the message panel shown
	 * and the education panel made invisible, which initRoleBottomView then narrows to GONE. Roles
	 * other than Parent and Teacher leave the icons unchanged.
	 */
	private void initRoleActionImage() {// 头像按钮
		if (App.user.getUserRole() == User.UserRole.Parent) {
			userIv.setImageResource(R.drawable.child); // top
			signIv.setImageResource(R.drawable.design);
			noticeIv.setImageResource(R.drawable.message);
			classIv.setImageResource(R.drawable.class_n);
			offReqIv.setImageResource(R.drawable.qingjia);
			homeWorkIv.setImageResource(R.drawable.homework);
		} else if (App.user.getUserRole() == User.UserRole.Teacher) {
			userIv.setImageResource(R.drawable.class_tag); // top
			signIv.setImageResource(R.drawable.sign);
			noticeIv.setImageResource(R.drawable.mesages);
			classIv.setImageResource(R.drawable.classcircle);
			offReqIv.setImageResource(R.drawable.chakanqingjia);
			homeWorkIv.setImageResource(R.drawable.sendhomework);
			messageLayout.setVisibility(View.VISIBLE);
			educationLayout.setVisibility(View.INVISIBLE);

		}
	}

	private void initIntroView() {

	}

	/**
	 * Builds the class picker grid in the given panel from App.user's classes. Rows hold four
	 * equal-weight buttons. The first row starts with a disabled blue label, and later rows start
	 * with a hidden placeholder. A null class list counts as zero, which adds no rows at all.
	 */
	@SuppressLint("InflateParams")
	private void initClassView(LinearLayout view) {
		view.removeAllViews();
		List<com.evladex.ding.dong.tuoguan.entry.Class> classList = App.user
				.getClasses();

		LinearLayout parentLL = view;

		// The loop total adds one leading cell per row of three items. For size 5 it runs 5 + 7 /
		// 3 = 7 times: label, three classes, placeholder, two classes. That gives one full row of
		// four, plus three cells padded to four below.
		int size = classList == null ? 0 : classList.size();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 3, 10, 3);

		ArrayList<Button> childBtns = new ArrayList<Button>();
		int totoalBtns = 0;
		int j = 0;
		// every row starts with a label or a hidden placeholder, followed by three items
		for (int i = 0; i < (size + (size + 2) / 3); i++) {
			String item;
			Object tag;
			// Indexes 4, 8, 12 and so on start a new row, so they become placeholders; every other
			// index after 0 takes the next class through j.
			if (i == 0) {
				item = "切换:";
				tag = item;
			} else {
				if (i % 4 == 0) {
					item = "text";
					tag = item;
				} else {
					com.evladex.ding.dong.tuoguan.entry.Class cls = classList
							.get(j);
					item = cls.getDepname();
					tag = cls;
					j++;
				}
			}

			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Zero width with weight 1 makes the four cells in a row share its width equally.
			itemParams.weight = 1;
			++totoalBtns;
			itemParams.width = 0;
			itemParams.setMargins(20, 5, 20, 5);
			CheckButton childBtn = (CheckButton) LayoutInflater.from(context)
					.inflate(R.layout.item_child_class_button, null);
			childBtn.setCheck(false);
			// Only the first cell is styled as a disabled label, so it never fires btnOnClick.
			if (i == 0) {
				childBtn.setBackgroundColor(Color.parseColor("#00A6F0"));
				childBtn.setTextColor(Color.WHITE);
				childBtn.setEnabled(false);
				childBtn.setTextSize(15);
			}
			childBtn.setText(item);
			childBtn.setOnClickListener(btnOnClick);
			childBtn.setTag(tag);
			childBtn.setLayoutParams(itemParams);
			// A row's "text" placeholder keeps its column but is not shown, as in the last row.
			if (i != 0 && i % 4 == 0) {
				childBtn.setVisibility(View.INVISIBLE);
			}
			childBtns.add(childBtn);

			// A row is flushed once four cells have been collected. For size 3 the loop runs
			// exactly four times and leaves nothing for the padding step.
			if (totoalBtns >= 4) {
				final LinearLayout horizLL = new LinearLayout(context);
				horizLL.setOrientation(LinearLayout.HORIZONTAL);
				horizLL.setLayoutParams(layoutParams);
				for (Button addBtn : childBtns) {
					horizLL.addView(addBtn);
				}
				parentLL.addView(horizLL);
				childBtns.clear();
				totoalBtns = 0;
			}
		}
		XLog.logi(String.valueOf(childBtns.size()));
		// A partial last row is padded with hidden "text" cells up to four, so its visible items
		// line up with the columns above. With one class, the row is the label, the class and two
		// hidden cells.
		if (childBtns.isEmpty() != true) {
			while (childBtns.size() < 4) {
				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				itemParams.weight = 1;
				itemParams.width = 0;
				itemParams.setMargins(20, 5, 20, 5);
				CheckButton childBtn = (CheckButton) LayoutInflater.from(
						context).inflate(R.layout.item_child_class_button, null);
				childBtn.setCheck(false);

				childBtn.setText("text");
				childBtn.setOnClickListener(btnOnClick);
				childBtn.setTag("text");
				childBtn.setLayoutParams(itemParams);
				childBtns.add(childBtn);
			}
			final LinearLayout horizLL = new LinearLayout(context);
			horizLL.setOrientation(LinearLayout.HORIZONTAL);
			horizLL.setLayoutParams(layoutParams);
			for (int i = 0; i < childBtns.size(); i++) {
				CheckButton childBtn = (CheckButton) childBtns.get(i);
				horizLL.addView(childBtn);
				// Any cell whose text is "text" is hidden here. That covers both the padding cells
				// and a row-leading placeholder carried into this last row.
				if (childBtn.getText().toString().equals("text")) {
					childBtn.setVisibility(View.INVISIBLE);
				}
			}
			parentLL.addView(horizLL);
			childBtns.clear();
		}
	}

	/**
	 * Same grid layout as initClassView, built from App.user's children. Each child button's tag
	 * carries its Children object for btnOnClick.
	 */
	@SuppressLint("InflateParams")
	private void initChildrenView(LinearLayout view) {
		view.removeAllViews();
		List<Children> childrenList = App.user.getChildren();
		LinearLayout parentLL = view;

		int size = childrenList == null ? 0 : childrenList.size();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 3, 10, 3);

		ArrayList<Button> childBtns = new ArrayList<Button>();
		int totoalBtns = 0;
		int j = 0;
		// For size 4 this runs 4 + 6 / 3 = 6 times: one full row of label plus three children,
		// then a placeholder and the fourth child, padded with two hidden cells.
		for (int i = 0; i < (size + (size + 2) / 3); i++) {
			String item;
			Object tag;
			if (i == 0) {
				item = "切换:";
				tag = item;
			} else {
				if (i % 4 == 0) {
					item = "text";
					tag = item;
				} else {
					Children child = childrenList.get(j);
					item = child.getSname();
					tag = child;
					j++;
				}
			}

			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			itemParams.weight = 1;
			++totoalBtns;
			itemParams.width = 0;
			itemParams.setMargins(20, 5, 20, 5);
			CheckButton childBtn = (CheckButton) LayoutInflater.from(context)
					.inflate(R.layout.item_child_class_button, null);
			childBtn.setCheck(false);

			if (i == 0) {
				childBtn.setBackgroundColor(Color.parseColor("#00A6F0"));
				childBtn.setTextColor(Color.WHITE);
				childBtn.setEnabled(false);
				childBtn.setTextSize(15);

			}
			childBtn.setText(item);
			childBtn.setOnClickListener(btnOnClick);
			childBtn.setTag(tag);
			childBtn.setLayoutParams(itemParams);
			// A row's "text" placeholder keeps its column but is not shown, as in the last row.
			if (i != 0 && i % 4 == 0) {
				childBtn.setVisibility(View.INVISIBLE);
			}
			childBtns.add(childBtn);

			if (totoalBtns >= 4) {
				final LinearLayout horizLL = new LinearLayout(context);
				horizLL.setOrientation(LinearLayout.HORIZONTAL);
				horizLL.setLayoutParams(layoutParams);
				for (Button addBtn : childBtns) {
					horizLL.addView(addBtn);
				}
				parentLL.addView(horizLL);
				childBtns.clear();
				totoalBtns = 0;
			}
		}
		if (childBtns.isEmpty() != true) {
			while (childBtns.size() < 4) {
				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				itemParams.weight = 1;
				itemParams.width = 0;
				itemParams.setMargins(20, 5, 20, 5);
				CheckButton childBtn = (CheckButton) LayoutInflater.from(
						context).inflate(R.layout.item_child_class_button, null);
				childBtn.setCheck(false);

				childBtn.setText("text");
				childBtn.setOnClickListener(btnOnClick);
				childBtn.setTag("text");
				childBtn.setLayoutParams(itemParams);
				childBtns.add(childBtn);
			}
			final LinearLayout horizLL = new LinearLayout(context);
			horizLL.setOrientation(LinearLayout.HORIZONTAL);
			horizLL.setLayoutParams(layoutParams);
			for (int i = 0; i < childBtns.size(); i++) {
				CheckButton childBtn = (CheckButton) childBtns.get(i);
				horizLL.addView(childBtn);
				if (childBtn.getText().toString().equals("text")) {
					childBtn.setVisibility(Button.INVISIBLE);
				}
			}
			parentLL.addView(horizLL);
			childBtns.clear();
		}
	}

	/**
	 * Same grid layout again, built from App.user's roles with Role tags. Unlike the child and
	 * class grids, the size is read straight from the list.
	 */
	@SuppressLint("InflateParams")
	private void initRoleView(LinearLayout view) {
		view.removeAllViews();
		List<Role> roleList = App.user.getRoles();
		LinearLayout parentLL = view;

		// Two roles give 2 + 4 / 3 = 3 cells (label and both roles), which the padding step fills
		// out to a single row of four.
		int size = roleList.size();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 3, 10, 3);

		ArrayList<Button> childBtns = new ArrayList<Button>();
		int totoalBtns = 0;
		int j = 0;
		for (int i = 0; i < (size + (size + 2) / 3); i++) {
			String item;
			Object tag;
			if (i == 0) {
				item = "切换:";
				tag = item;
			} else {
				if (i % 4 == 0) {
					item = "text";
					tag = item;
				} else {
					Role role = roleList.get(j);
					item = role.getRname();
					tag = role;
					j++;
				}
			}

			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			itemParams.weight = 1;
			++totoalBtns;
			itemParams.width = 0;
			itemParams.setMargins(20, 5, 20, 5);
			CheckButton childBtn = (CheckButton) LayoutInflater.from(context)
					.inflate(R.layout.item_child_class_button, null);
			childBtn.setCheck(false);

			if (i == 0) {
				childBtn.setBackgroundColor(Color.parseColor("#00A6F0"));
				childBtn.setTextColor(Color.WHITE);
				childBtn.setEnabled(false);
				childBtn.setTextSize(15);
			}
			childBtn.setText(item);
			childBtn.setOnClickListener(btnOnClick);
			childBtn.setTag(tag);
			childBtn.setLayoutParams(itemParams);
			// A row's "text" placeholder keeps its column but is not shown, as in the last row.
			if (i != 0 && i % 4 == 0) {
				childBtn.setVisibility(View.INVISIBLE);
			}
			childBtns.add(childBtn);

			if (totoalBtns >= 4) {
				final LinearLayout horizLL = new LinearLayout(context);
				horizLL.setOrientation(LinearLayout.HORIZONTAL);
				horizLL.setLayoutParams(layoutParams);
				for (Button addBtn : childBtns) {
					horizLL.addView(addBtn);
				}
				parentLL.addView(horizLL);
				childBtns.clear();
				totoalBtns = 0;
			}
		}
		XLog.logi(String.valueOf(childBtns.size()));
		if (childBtns.isEmpty() != true) {
			while (childBtns.size() < 4) {
				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				itemParams.weight = 1;
				itemParams.width = 0;
				itemParams.setMargins(20, 5, 20, 5);
				CheckButton childBtn = (CheckButton) LayoutInflater.from(
						context).inflate(R.layout.item_child_class_button, null);
				childBtn.setCheck(false);

				childBtn.setText("text");
				childBtn.setOnClickListener(btnOnClick);
				childBtn.setTag("text");
				childBtn.setLayoutParams(itemParams);
				childBtns.add(childBtn);
			}
			final LinearLayout horizLL = new LinearLayout(context);
			horizLL.setOrientation(LinearLayout.HORIZONTAL);
			horizLL.setLayoutParams(layoutParams);
			for (int i = 0; i < childBtns.size(); i++) {
				CheckButton childBtn = (CheckButton) childBtns.get(i);

				horizLL.addView(childBtn);
				if (childBtn.getText().toString().equals("text")) {
					childBtn.setVisibility(Button.INVISIBLE);
				}
			}
			parentLL.addView(horizLL);
			childBtns.clear();
		}
	}

	/**
	 * Popup-menu callbacks. Each opens its screen for a result under the same request code.
	 */
	@Override
	public void menuUserCenter() {
		Intent intent = new Intent(context, UserInfoActivty.class);
		startActivityForResult(intent, userCenterRequestTag);
	}

	@Override
	public void menuSetting() {
		Intent intent = new Intent(context, SettingActivity.class);
		startActivityForResult(intent, userCenterRequestTag);
	}

	@Override
	public void menuSchoolCard() {
		Intent intent = new Intent(context, SchoolCardMainActivity.class);
		startActivityForResult(intent, userCenterRequestTag);
	}

	/**
	 * Fills the middle picker and the record row for the current role. Parents get the children
	 * grid, default child and latest sign-in. Teachers get the class grid, default class and
	 * unsigned count. The picker is shown only with two or more children or classes.
	 */
	private void initRoleSelectView() {
		if (App.user.getUserRole() == User.UserRole.Parent) {
			initChildrenView(childredView);
			// getdefaultData
			Children child = App.user.getDefaultChild();
			// With no default child, curSid keeps its earlier value, and initRecordLatest still
			// runs with it.
			if (child != null) {
				userNameTv.setText(child.getSname());
				itemNameTv.setText(child.getSname());
				curSid = child.getSid();
			}
			// if have children, show selected view
			if (App.user.getChildren() != null
					&& App.user.getChildren().size() >= 2) {
				itemView.setVisibility(View.VISIBLE);
			} else {
				itemView.setVisibility(View.INVISIBLE);
			}
			// record
			if (child != null) {
				recordName.setText(child.getSname());
			}
			initRecordLatest();
		} else if (App.user.getUserRole() == User.UserRole.Teacher) {
			// For teachers, the unsigned count is requested only when a default class exists.
			// Otherwise curDepId and the counters keep their earlier values.
			initClassView(childredView);
			com.evladex.ding.dong.tuoguan.entry.Class cls = App.user
					.getDefaultClass();
			if (cls != null) {
				userNameTv.setText(cls.getDepname());
				itemNameTv.setText(cls.getDepname());
				curDepId = cls.getDepid();
				initRecordException();
			}
			if (App.user.getClasses() != null
					&& App.user.getClasses().size() >= 2) {
				itemView.setVisibility(View.VISIBLE);
			} else {
				itemView.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Chooses the bottom panel by role and loads it. The teacher branch reads curDepId, so it must
	 * run after initRoleSelectView has set it. Other roles change neither panel.
	 */
	private void initRoleBottomView() {
		if (App.user.getUserRole() == User.UserRole.Parent) {
			messageLayout.setVisibility(View.GONE);
			educationLayout.setVisibility(View.VISIBLE);
			initEducation();
		} else if (App.user.getUserRole() == User.UserRole.Teacher) {
			messageLayout.setVisibility(View.VISIBLE);
			educationLayout.setVisibility(View.GONE);
			getTeacherTop();
		}
	}

	/**
	 * Pull-to-refresh. It starts every loader at once, then posts REFRESH_COMPLETE two seconds
	 * later, when mHandler rebuilds the view and runs the same loaders again before stopping the
	 * spinner.
	 */
	@Override
	public void onRefresh() {
		// 执行数据获取
		initBanner(); // 加载顶部广告
		initRoleSelectView();
		initRoleActionImage();
		initRoleBottomView();
		mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000);

	}

	/**
	 * 切换角色操作
	 * 
	 * @param role
	 */
	public void changeRole(final Role role) {
		// Asks the server to switch to the given role id. On failure, App.user keeps the role
		// fields btnOnClick already wrote and only a toast appears.
		ApiService.changeRolev2(context, role.getRid() + "",
				new XHttpResponse(context, "changeRole") {

					@Override
					public void onServiceSuccess(String response) {
						LoginResult result = GsonUtils.fromJson(response,
								LoginResult.class);
						// The whole App.user is replaced by the user returned for the new role, so
						// children, classes and defaults all come from this response before the
						// sections are rebuilt.
						App.user = result.getData();
						XToast.show(context, "切换角色成功");
						roleTv.setText(role.getRname());
						initRoleSelectView();
						initRoleActionImage();
						initRoleBottomView();
						// The host is told only after the local rebuild, and only if a listener
						// was set.
						if (roleListener != null) {
							roleListener.onChangeRole(role);
						}
					}

					@Override
					public void onServiceFail(String error) {
						XToast.show(context, error);
					}
				});
	}

	/**
	 * Loads the teacher's pinned messages for curDepId into the bottom panel. An empty or missing
	 * list returns early and leaves the previous items in place.
	 */
	private void getTeacherTop() {
		ApiService.getTopMessNotice(context, curDepId, new XHttpResponse(
				context, "老师获取top信息") {

			@Override
			public void onServiceSuccess(String response) {
				MesNoticeTopResult result = GsonUtils.fromJson(response,
						MesNoticeTopResult.class);
				List<MesNoticeTop> data = result.getData();
				if (data == null || data.size() == 0) {
					return;
				}
				XLog.logd("teacher top mes size:" + data.size());
				messageLatestLayout.removeAllViews();
				for (int i = 0; i < data.size(); i++) {
					View view = LayoutInflater.from(context).inflate(
							R.layout.item_mes_notice_top, null);
					TextView typeTv = (TextView) view
							.findViewById(R.id.textView1);
					TextView titleTv = (TextView) view
							.findViewById(R.id.textView2);
					TextView contentTv = (TextView) view
							.findViewById(R.id.textView3);

					MesNoticeTop mesNoticeTop = data.get(i);
					// The bracket label says 请假 only for type 1; every other type is labelled 通知.
					typeTv.setText("【"
							+ (mesNoticeTop.getTypeId() == 1 ? "请假" : "通知")
							+ "】");
					titleTv.setText(mesNoticeTop.getTitle());
					contentTv.setText(mesNoticeTop.getContent());
					view.setTag(mesNoticeTop);
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MesNoticeTop nt = (MesNoticeTop) v.getTag();
							int type = nt.getTypeId();
							// Tapping routes by type: 1 opens leave and 3 opens homework through
							// the host. Type 2 and any unknown type open notices.
							switch (type) {
							case 1:
								leave();
								break;
							case 2:
								notice();
								break;
							case 3:
								homework();
								break;
							default:
								notice();
								break;
							}// end switch
						}
					});
					messageLatestLayout.addView(view);
				}
			}

			@Override
			public void onServiceFail(String error) {
			}
		});

	}

	/**
	 * Class id for the current context. For parents it scans the children for the one whose sid
	 * equals curSid and returns that child's class. For other roles it returns curDepId.
	 */
	public String getDepid() {
		if (App.user.getUserRole() == User.UserRole.Parent) { // 家长需要获取学生的班级
			int i = 0;
			// get i
			for (i = 0; i < App.user.getChildren().size(); i++) {
				if (curSid != null
						&& curSid.equals(App.user.getChildren().get(i).getSid())) {
					break; // 选中了
				}
			}
			return App.user.getChildren().get(i).getDepid();
		} else {
			return curDepId;
		}
	}

	/**
	 * Returns the role last picked or the default set in initView, which may differ from the
	 * server's if changeRole failed.
	 */
	public Role getRole() {
		return curRole;
	}

	/**
	 * Lets the host re-sync the header with App.user's defaults without a full refresh. With false
	 * it does nothing. With true it closes both panels and reloads the record row for the default
	 * child or class; for teachers it also reloads the bottom panel.
	 */
	public void resetData(boolean isRefresh) {
		if (isRefresh) {
			childredView.setVisibility(View.GONE);
			roleSelctView.setVisibility(View.GONE);
			arrow1Iv.setVisibility(View.GONE);
			arrowIv.setVisibility(View.GONE);
			if (App.user.getUserRole() == User.UserRole.Parent) {
				Children child = App.user.getDefaultChild();
				userNameTv.setText(child.getSname());
				itemNameTv.setText(child.getSname());
				curSid = child.getSid();
				recordName.setText(child.getSname());
				initRecordLatest();
			}
			if (App.user.getUserRole() == User.UserRole.Teacher) {
				com.evladex.ding.dong.tuoguan.entry.Class cls = App.user
						.getDefaultClass();
				userNameTv.setText(cls.getDepname());
				itemNameTv.setText(cls.getDepname());
				curDepId = cls.getDepid();
				App.user.setDefaultClass(cls);
				initRecordException();
				initRoleBottomView();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Implemented by the host. The fragment calls onChangeRole after a successful switch, and
	 * calls the other three from the action icons and the teacher message taps.
	 */
	public interface RoleListener {
		void onChangeRole(Role role);

		void notice();

		void leave();

		void homework();
	}

}
