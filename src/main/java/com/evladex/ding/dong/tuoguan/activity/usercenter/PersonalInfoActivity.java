/*
 * Two-tab screen that swaps ChildInfoFragment and MyInfoFragment inside the useinfo_content
 * container. Each tab switch goes through setTabSelection, which first restyles both tabs as
 * unselected, then hides every existing fragment in a single transaction, and finally styles the
 * chosen tab and adds its fragment with a tag, or shows it if it already exists. Fragments are
 * created lazily and kept for later switches. onCreate must set fragmentManager and look up
 * restored fragments before the first selection.
 */
package com.evladex.ding.dong.tuoguan.activity.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;

public class PersonalInfoActivity extends BaseAnnotationActivity {
	@ViewInject(R.id.middleLayout)
	private View hide1View;
	@ViewInject(R.id.rightLayout)
	private View hide2View;

	@ViewInject(R.id.textTV)
	private TextView titleTv;
	@ViewInject(R.id.leftIV)
	private ImageView backIv;
	@ViewInject(R.id.imgIV)
	private ImageView hide1Iv;

	@ViewInject(R.id.childrenInfoTv)
	private TextView childrenInfoTv;
	@ViewInject(R.id.relativesInfoTv)
	private TextView relativesInfoTv;

	@ViewInject(R.id.childrenTab)
	private View childrenTab;
	@ViewInject(R.id.relativesTab)
	private View relativesTab;

	@OnClick(R.id.leftIV)
	public void back(View view) {
		finish();
	}

	@OnClick(R.id.childrenInfoTv)
	public void childrenInfo(View view) {
		setTabSelection(0);
	}

	@OnClick(R.id.relativesInfoTv)
	public void relativesInfo(View view) {
		setTabSelection(1);
	}

	/**
	 * Set in onCreate before any setTabSelection call, which depends on it.
	 */
	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		fragmentManager = getSupportFragmentManager();
		// After a recreation the manager has restored the fragments added before: they are taken up
		// again by their tags, not added a second time.
		childrenFragment = (ChildInfoFragment) fragmentManager.findFragmentByTag("children");
		relativesFragment = (MyInfoFragment) fragmentManager.findFragmentByTag("relatives");
		// This runs after the tag lookups, so a restored fragment is hidden or shown instead of a
		// second copy being created; tab 0 is always the starting tab.
		setTabSelection(0);
		initView();
	}

	private void initView() {
		hide1Iv.setVisibility(View.GONE);
		hide1View.setVisibility(View.GONE);
		hide2View.setVisibility(View.GONE);
		backIv.setImageResource(R.drawable.back);
		// The title stays the same whichever tab is selected.
		titleTv.setText("孩子信息");
	}

	/**
	 * Both fields stay null until their tab is first opened or a restored instance is found by
	 * tag.
	 */
	private ChildInfoFragment childrenFragment;
	private MyInfoFragment relativesFragment;

	/**
	 * With index 0 or 1 the matching tab turns white with the selected background and its
	 * indicator becomes visible; any other index leaves both tabs cleared and every fragment
	 * hidden.
	 */
	public void setTabSelection(int index) {
		// 每次选中之前先清楚掉上次的选中状态
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		switch (index) {
		case 0:
			// 当点击了孩子信息tab时，改变控件的背景和文字颜色
			childrenInfoTv.setTextColor(Color.parseColor("#ffffff"));
			childrenTab.setVisibility(View.VISIBLE);
			childrenInfoTv
					.setBackgroundResource(R.drawable.btn_back_blue_select);
			// A fragment is added only once; the tag lets onCreate find it again after the
			// activity is recreated.
			if (childrenFragment == null) {
				// 如果childrenFragment为空，则创建一个并添加到界面上
				childrenFragment = new ChildInfoFragment();
				transaction.add(R.id.useinfo_content, childrenFragment, "children");
			} else {
				// 如果childrenFragment不为空，则直接将它显示出来
				transaction.show(childrenFragment);
			}
			break;
		case 1:
			// 当点击了亲属信息tab时，改变控件的背景和文字颜色
			relativesInfoTv.setTextColor(Color.parseColor("#ffffff"));
			relativesTab.setVisibility(View.VISIBLE);
			relativesInfoTv
					.setBackgroundResource(R.drawable.btn_back_blue_select);
			if (relativesFragment == null) {
				// 如果relativesFragment为空，则创建一个并添加到界面上
				relativesFragment = new MyInfoFragment();
				transaction.add(R.id.useinfo_content, relativesFragment, "relatives");
			} else {
				// 如果relativesFragment不为空，则直接将它显示出来
				transaction.show(relativesFragment);
			}
			break;
		// An unknown index still commits the transaction, so every fragment ends up hidden.
		default:
			break;
		}
		// Unlike commit, this does not throw if state has already been saved, but such a change
		// may not be restored later.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Resets both tabs to the unselected color and background; INVISIBLE hides the indicators but
	 * keeps their layout space, so the tab row does not shift.
	 */
	private void clearSelection() {
		childrenInfoTv.setTextColor(Color.parseColor("#00A6F0"));
		relativesInfoTv.setTextColor(Color.parseColor("#00A6F0"));

		childrenTab.setVisibility(View.INVISIBLE);
		relativesTab.setVisibility(View.INVISIBLE);

		childrenInfoTv.setBackgroundResource(R.drawable.btn_back_blue_normal);
		relativesInfoTv.setBackgroundResource(R.drawable.btn_back_blue_normal);

	}

	/**
	 * Null checks are needed because a fragment exists only after its tab has been opened or it
	 * was restored.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (childrenFragment != null) {
			transaction.hide(childrenFragment);
		}
		if (relativesFragment != null) {
			transaction.hide(relativesFragment);
		}
	}
}
