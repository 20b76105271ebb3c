/*
 * Runs the message-centre tab: a title bar, a switcher for the current child (parent users) or
 * class (teacher users), and a pager of four message tabs under a TabPageIndicator. onCreateView
 * inflates the layout, and initView wires it up. initRoleSelectView reads App.user to fill the
 * shown name, curSid and curDepId, and builds the switcher grid. Picking a grid entry updates
 * those fields, writes the choice back to App.user and calls notifyDataSetChanged so the pages are
 * rebuilt. changeRole and resetData repeat the role setup from outside, and a popup menu opens the
 * user-centre, settings and school-card screens.
 */
package com.evladex.ding.dong.tuoguan.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.SettingActivity;
import com.evladex.ding.dong.tuoguan.activity.page.PageBaseFragment;
import com.evladex.ding.dong.tuoguan.activity.page.PageItemHomeworkFragment;
import com.evladex.ding.dong.tuoguan.activity.page.PageItemLeaveFragment;
import com.evladex.ding.dong.tuoguan.activity.page.PageItemNoticeFragment;
import com.evladex.ding.dong.tuoguan.activity.page.PageItemSystemFragment;
import com.evladex.ding.dong.tuoguan.activity.schoolcard.SchoolCardMainActivity;
import com.evladex.ding.dong.tuoguan.activity.usercenter.UserInfoActivty;
import com.evladex.ding.dong.tuoguan.entry.Children;
import com.evladex.ding.dong.tuoguan.entry.Class;
import com.evladex.ding.dong.tuoguan.entry.Role;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.view.CheckButton;
import com.evladex.ding.dong.tuoguan.view.MenuPopInterface;
import com.evladex.ding.dong.tuoguan.view.MenuPopWindow;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class PageFragment extends BaseFragment implements MenuPopInterface, View.OnClickListener {
	/**
	 * Request code shared by all three screens that the menu starts for result.
	 */
	private static final int userCenterRequestTag = 200;
	private LinearLayout childredView;//切换儿童班级中间层View
	private ImageView arrowIv;//切换儿童班级下拉箭头ImageView
	private View itemView;//Page切换儿童班级View
	
	private FragmentPagerAdapter pageAdapter;
	private MyViewPager pager;
	private TabPageIndicator indicator;//Page标签指示器
	private FragmentManager pageFM;
	private List<PageBaseFragment> fragmentList;
	/**
	 * Tab titles in page order. getCount returns how many there are, and getItem has one case for
	 * each of positions 0 to 3.
	 */
	private static final String[] TITLE = { "通知","生活","请假","系统" };
	private Role role;
	private RelativeLayout optionLayout;//menu
	private TextView userNameTv;//当前孩子或班级名字
	private ImageView optionIv;
	private TextView optionTv;
	private String curSid;//当前所选sid
	private String curDepId;//当前所选班级 depid
	private int page;//setPage asked for before the pager exists
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_page, null);
		initView(view);
		return view;
	}
	
	protected void showMenu(View v) {
		// Creates a new popup on each tap and registers this fragment as its MenuPopInterface
		// callback, which the three menu methods at the end implement.
		MenuPopWindow menu = new MenuPopWindow(context);
		menu.setMenuInterface(this);
		menu.showPopupWindow(v);
	}

	/**
	 * 初始化视图
	 * @param view
	 */
	private void initView(View view) {
		TextView titleTv = view.findViewById(R.id.textTV);
		titleTv.setText("消息中心");
		View imgIv = view.findViewById(R.id.imgIV);
		imgIv.setVisibility(View.INVISIBLE);
		
		// The switcher grid starts hidden and is toggled by taps on itemView; the arrow follows
		// its visibility.
		childredView = view.findViewById(R.id.middleSelLayout);
		childredView.setVisibility(View.GONE);
		arrowIv = view.findViewById(R.id.imgg1IV);
		arrowIv.setVisibility(View.INVISIBLE);
		optionLayout = view.findViewById(R.id.rightLayout);
		userNameTv = view.findViewById(R.id.text1TV);
		itemView = view.findViewById(R.id.middleLayout);
		itemView.setOnClickListener(this);
		// Must run after the views above are found, because it writes to userNameTv and itemView
		// and fills childredView.
		initRoleSelectView();
		
		fragmentList = new ArrayList<PageBaseFragment>();
		PageBaseFragment noticePage = new PageItemNoticeFragment();
		PageBaseFragment homeworkPage = new PageItemHomeworkFragment();
		PageBaseFragment leavePage = new PageItemLeaveFragment();
		PageBaseFragment systemPage = new PageItemSystemFragment();
		fragmentList.add(noticePage);
		fragmentList.add(homeworkPage);
		fragmentList.add(leavePage);
		fragmentList.add(systemPage);
		// The child fragment manager is used because the pages are nested inside this fragment.
		pageFM = getChildFragmentManager();
		pageAdapter = new TabPageIndicatorAdapter(getChildFragmentManager(), fragmentList);
		
		pager = view.findViewById(R.id.pager);
		pager.setScanScroll(true);
		pager.setAdapter(pageAdapter);
		XLog.logw("实例化page");
		
		indicator = view.findViewById(R.id.indicator);
		// page holds any index given to setPage before this view existed, so the pager opens on
		// that tab; it is 0 if setPage was never called.
		indicator.setViewPager(pager, page);
		
		optionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(v);
			}
		});
	}
	
	public void setPage(int index) {
		XLog.logw("使用page");
		// Can be called before or after onCreateView: the index is always stored, and it is
		// applied to the pager at once only when the pager exists.
		page = index;
		if(pager != null) {
			pager.setCurrentItem(index);
		}
	}

	
	/**
	 * 初始化角色View
	 */
	private void initRoleSelectView() {
		// App.user is dereferenced directly, so a user must be logged in. Roles other than Parent
		// and Teacher only update role and leave the name, the ids and the switcher as they were.
		role = App.user.getDefaultRole();

		if(App.user.getUserRole() == User.UserRole.Parent) {
			initChildrenView(childredView);
			Children c = App.user.getDefaultChild();
			// With no default child, the name, curSid and curDepId keep their previous values.
			if(c != null) {
				userNameTv.setText(c.getSname());
				curSid = c.getSid();
				curDepId = c.getDepid();
			}
			
			// The switcher is shown only when there are at least two entries to choose from;
			// INVISIBLE keeps its space in the bar.
			if(App.user.getChildren() != null && App.user.getChildren().size() >= 2) {
				itemView.setVisibility(View.VISIBLE);
			} else {
				itemView.setVisibility(View.INVISIBLE);
			}
		} else if(App.user.getUserRole() == User.UserRole.Teacher) {
			initClassView(childredView);
			Class cls = App.user.getDefaultClass();
			
			if(cls != null) {
				userNameTv.setText(cls.getDepname());
				curDepId = cls.getDepid();
			}
			
			if(App.user.getClasses() != null && App.user.getClasses().size() >= 2) {
				itemView.setVisibility(View.VISIBLE);
			} else {
				itemView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * 初始化班级View
	 * @param view
	 */
	private void initClassView(LinearLayout view) {
		// Lays out the teacher's classes as rows of four equal-width buttons. The first slot of
		// the first row is a disabled label, the first slot of each later row is an invisible
		// placeholder, and the other three slots hold classes. removeAllViews lets this run again
		// on a role change without duplicating rows.
		view.removeAllViews();
		
		List<Class> classes = App.user.getClasses();
		LinearLayout addViewLL = view;
		LinearLayout addBtnLL = null;
		int classSize = classes == null ? 0 : classes.size();
		LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		parentParams.setMargins(10, 3, 10, 3);
		
		ArrayList<Button> addBtnList = new ArrayList<Button>();
		int btnCount = 0;
		int allCount = classSize;
		// There is one label or placeholder per row of three entries, so rows = (n+2)/3 and total
		// = rows + n. For n = 4, rows = 2 and total = 6: i = 0 is the label, 1 to 3 are classes 0
		// to 2, 4 is a placeholder and 5 is class 3. For n = 0, total is 0 and no row is built.
		int total = (allCount + 2) / 3 + allCount;

		int index = 0;
		for (int i = 0; i < total; i++) {
			String name = null;
			Object tag = null;
			if(i == 0) {
				tag = name = "切换:";
			} else if(i % 4 == 0) {
				tag = name = "text";
			} else {
				// Only slots where i is not divisible by 4 consume a class, so index stays in step
				// with the list and ends at n.
				Class c = classes.get(index++);
				name = c.getDepname();
				tag = c;
			}
			
			LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			childParams.weight = 1;
			btnCount++;
			// Width 0 with weight 1 makes the four buttons in a row share its width equally.
			childParams.width = 0;
			childParams.setMargins(20, 5, 20, 5);
			CheckButton btn = (CheckButton) LayoutInflater.from(context).inflate(R.layout.item_child_class_button, null);
			
			btn.setCheck(false);
			
			if(i == 0) {
				btn.setBackgroundColor(Color.parseColor("#00A6F0"));
				btn.setTextColor(Color.WHITE);
				btn.setEnabled(false);
				btn.setTextSize(15);
			}
			
			btn.setText(name);
			btn.setOnClickListener(btnOnClick);
			btn.setTag(tag);
			btn.setLayoutParams(childParams);
			// A row's "text" placeholder keeps its column but is not shown, as in the last row.
			if(i != 0 && i % 4 == 0) {
				btn.setVisibility(View.INVISIBLE);
			}
			addBtnList.add(btn);
			
			// Every fourth button completes a row, which is added to the grid; the list is then
			// emptied for the next row.
			if(btnCount >= 4) {
				addBtnLL = new LinearLayout(context);
				addBtnLL.setOrientation(LinearLayout.HORIZONTAL);
				addBtnLL.setLayoutParams(parentParams);
				
				for (Button addBtn : addBtnList) {
					addBtnLL.addView(addBtn);
				}
				addViewLL.addView(addBtnLL);
				addBtnList.clear();
				btnCount = 0;
			}
		}
		
		XLog.logi(String.valueOf(addBtnList.size()));
		// A partly filled last row is padded with "text" buttons up to four, so its entries keep
		// the same column width as in full rows. In the n = 4 example, the last row holds the
		// placeholder, class 3 and two padding buttons.
		if(!addBtnList.isEmpty()) {
			for (; addBtnList.size() < 4;) {
				LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				childParams.weight = 1;
				childParams.width = 0;
				childParams.setMargins(20, 5, 20, 5);
				CheckButton btn = (CheckButton) LayoutInflater.from(context).inflate(R.layout.item_child_class_button, null);
				
				btn.setCheck(false);
				btn.setText("text");
				
				btn.setOnClickListener(btnOnClick);
				btn.setTag("text");
				btn.setLayoutParams(childParams);
				addBtnList.add(btn);
			}
			
			addBtnLL = new LinearLayout(context);
			addBtnLL.setOrientation(LinearLayout.HORIZONTAL);
			addBtnLL.setLayoutParams(parentParams);
			
			for (int i = 0; i < addBtnList.size(); i++) {
				CheckButton b = (CheckButton) addBtnList.get(i);
				addBtnLL.addView(b);
				// Matching by text also hides the row placeholder, since it carries the same text.
				if(b.getText().toString().equals("text")) {
					b.setVisibility(View.INVISIBLE);
				}
			}
			addViewLL.addView(addBtnLL);
			addBtnList.clear();
		}
	};
	
	/**
	 * 初始化孩子View
	 * @param view
	 */
	private void initChildrenView(LinearLayout view) {
		// Builds the same grid as initClassView from the user's children. Each entry's tag is its
		// Children object, which btnOnClick uses to tell children from classes.
		view.removeAllViews();
		
		List<Children> children = App.user.getChildren();
		LinearLayout addViewLL = view;
		LinearLayout addBtnLL = null;

		int classSize = children == null ? 0 : children.size();
		LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		parentParams.setMargins(10, 3, 10, 3);
		
		ArrayList<Button> addBtnList = new ArrayList<Button>();
		int btnCount = 0;
		int allCount = classSize;
		int total = (allCount + 2) / 3 + allCount;
		
		int index = 0;
		for (int i = 0; i < total; i++) {
			String name = null;
			Object tag = null;
			if(i == 0) {
				tag = name = "切换:";
			} else if(i % 4 == 0) {
				tag = name = "text";
			} else {
				Children child = children.get(index++);
				name = child.getSname();
				tag = child;
			}
			
			LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			childParams.weight = 1;
			btnCount++;
			childParams.width = 0;
			childParams.setMargins(20, 5, 20, 5);
			CheckButton btn = (CheckButton) LayoutInflater.from(context).inflate(R.layout.item_child_class_button, null);
			
			btn.setCheck(false);
			
			if(i == 0) {
				btn.setBackgroundColor(Color.parseColor("#00A6F0"));
				btn.setTextColor(Color.WHITE);
				btn.setEnabled(false);
				btn.setTextSize(15);
			}
			
			btn.setText(name);
			btn.setOnClickListener(btnOnClick);
			btn.setTag(tag);
			btn.setLayoutParams(childParams);
			// A row's "text" placeholder keeps its column but is not shown, as in the last row.
			if(i != 0 && i % 4 == 0) {
				btn.setVisibility(View.INVISIBLE);
			}
			addBtnList.add(btn);
			
			if(btnCount >= 4) {
				addBtnLL = new LinearLayout(context);
				addBtnLL.setOrientation(LinearLayout.HORIZONTAL);
				addBtnLL.setLayoutParams(parentParams);
				
				for (Button addBtn : addBtnList) {
					addBtnLL.addView(addBtn);
				}
				addViewLL.addView(addBtnLL);
				addBtnList.clear();
				btnCount = 0;
			}
		}
		
		if(!addBtnList.isEmpty()) {
			for (; addBtnList.size() < 4;) {
				LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				childParams.weight = 1;
				childParams.width = 0;
				childParams.setMargins(20, 5, 20, 5);
				CheckButton btn = (CheckButton) LayoutInflater.from(context).inflate(R.layout.item_child_class_button, null);
				
				btn.setCheck(false);
				btn.setText("text");
				
				btn.setOnClickListener(btnOnClick);
				btn.setTag("text");
				btn.setLayoutParams(childParams);
				addBtnList.add(btn);
			}
			
			addBtnLL = new LinearLayout(context);
			addBtnLL.setOrientation(LinearLayout.HORIZONTAL);
			addBtnLL.setLayoutParams(parentParams);
			
			for (int i = 0; i < addBtnList.size(); i++) {
				CheckButton b = (CheckButton) addBtnList.get(i);
				addBtnLL.addView(b);
				if(b.getText().toString().equals("text")) {
					b.setVisibility(View.INVISIBLE);
				}
			}
			addViewLL.addView(addBtnLL);
			addBtnList.clear();
		}
	}
	
	/**
	 * A field initializer, so the listener exists before onCreateView builds the grids that attach
	 * it.
	 */
	private View.OnClickListener btnOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			childredView.setVisibility(View.GONE);
			arrowIv.setVisibility(View.INVISIBLE);
			
			// The tag type decides the branch: Children for a parent's entries, Class for a
			// teacher's. The label's and placeholders' String tags match neither, so such a click
			// only hides the grid and refreshes.
			if(v.getTag() instanceof Children) {
				Children child = (Children) v.getTag();
				userNameTv.setText(child.getSname());
				curSid = child.getSid();
				curDepId = child.getDepid();
				// Writing the choice back to App.user makes it the default that the next
				// initRoleSelectView reads.
				App.user.setDefaultChild(child);
				XLog.logd("children");
			}
			
			if(v.getTag() instanceof Class) {
				XLog.logd("class");
				Class cls = (Class) v.getTag();
				userNameTv.setText(cls.getDepname());
				curDepId = cls.getDepid();
				App.user.setDefaultClass(cls);
			}
			
			// Because getItemPosition returns POSITION_NONE, this makes the pager remove and
			// re-add each current page, rebuilding their views for the new selection.
			pageAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.middleLayout:
			showClassChildSelectView();
			break;
		default:
			break;
		}
	}
	
	private void showClassChildSelectView() {
		// Toggles the grid; the arrow is visible exactly when the grid is.
		if(childredView.getVisibility() == View.VISIBLE) {
			childredView.setVisibility(View.GONE);
			arrowIv.setVisibility(View.INVISIBLE);
		} else {
			childredView.setVisibility(View.VISIBLE);
			arrowIv.setVisibility(View.VISIBLE);
		}
	}
	
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		private List<PageBaseFragment> list;
		public TabPageIndicatorAdapter(FragmentManager fm, List<PageBaseFragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			// Creates a fresh fragment for the position; FragmentPagerAdapter calls this only when
			// its fragment manager holds no fragment for that position yet. A position outside 0
			// to 3 yields null.
			Fragment f = null;
			switch (position) {
			case 0:
				f = new PageItemNoticeFragment();
				break;
			case 1:
				f = new PageItemHomeworkFragment();
				break;
			case 2:
				f = new PageItemLeaveFragment();
				break;
			case 3:
				f = new PageItemSystemFragment();
				break;
			}
			return f;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone is what makes notifyDataSetChanged refresh all pages
			// instead of keeping them.
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside TITLE even for a position past the last title.
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}
	}
	
	/**
	 * 修改角色
	 */
	public void changeRole() {
		// Re-reads the role from App.user, rebuilds the switcher grid and refreshes the pages. The
		// view must already exist, since pageAdapter and the views are set in initView.
		XLog.logd("page fragment change role");
		initRoleSelectView();
		pageAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 刷新数据
	 */
	public void resetData(boolean isRefresh) {
		// With false nothing happens; with true it does the same as changeRole.
		if(isRefresh) {
			initRoleSelectView();
			pageAdapter.notifyDataSetChanged();
		}
	}
	
	public FragmentPagerAdapter getAdapter() {
		return pageAdapter;
	}
	
	public String getDepid() {
		// The selected child's or class's depid, which stays null until a default or a picked
		// entry supplies one.
		return curDepId;
	}

	@Override
	public void menuUserCenter() {
		// Each of the three menu actions starts its screen for result with the same request code.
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
}
