/*
 * Hosts the notice screen: a title bar, two tabs and a shared container R.id.main_content. Each
 * tab's fragment is added to that container the first time the tab is selected and afterwards only
 * shown or hidden, so it keeps its loaded list. Tab 0 holds ClassNoticeFragment, given the "depid"
 * extra this activity was started with, and tab 1 holds SchoolNoticeFragment. The "+" button opens
 * WriteNoticeActivity for a result, and a RESULT_OK return refreshes every fragment that has been
 * created.
 */
package com.evladex.ding.dong.tuoguan.activity.notice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;

public class NoticeActivity extends BaseAnnotationActivity implements
		View.OnClickListener {
	private TextView titleTv;
	private TextView rightTV;
	private View schoolTab;
	private View classTab;

	private View tab_chengxin;
	private View tab_mingpian;
	private TextView tab_chengxin_text;
	private TextView tab_mingpian_text;

	private FragmentManager fragmentManager;
	private SchoolNoticeFragment schoolFragment;
	private ClassNoticeFragment classFragment;

	private void initView() {
		tab_chengxin_text = (TextView) findViewById(R.id.tab_chengxin_text);
		tab_mingpian_text = (TextView) findViewById(R.id.tab_mingpian_text);
		tab_chengxin = findViewById(R.id.tab_chengxin);
		tab_mingpian = findViewById(R.id.tab_mingpian);

		titleTv = (TextView) findViewById(R.id.titleTv);
		schoolTab = findViewById(R.id.schoolTab);
		classTab = findViewById(R.id.classTab);

		rightTV = (TextView) findViewById(R.id.rightTV);

		View leftIV = findViewById(R.id.leftIV);
		leftIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toWrite = new Intent(context, WriteNoticeActivity.class);
				startActivityForResult(toWrite, request_write_notice);
			}
		});
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views, and fragmentManager must be
		// assigned before setTabSelection, which uses it to open the class tab.
		setContentView(R.layout.activity_notice);
		initView();
		titleTv.setText("通知");
		fragmentManager = getSupportFragmentManager();
		initViewListener();
		setTabSelection(0);
		rightTV.setText("+");
		rightTV.setTextSize(40);

		// App.user must already be set when this screen opens. Parents cannot write notices, so
		// the button is hidden; INVISIBLE keeps its space in the title bar, so the layout does not
		// shift.
		if (App.user.getUserRole() == User.UserRole.Parent) {
			rightTV.setVisibility(View.INVISIBLE);
			XLog.logd("+不可见");
		} else {
			rightTV.setVisibility(View.VISIBLE);
			XLog.logd("+可见");
		}
	}

	private void initViewListener() {
		tab_chengxin.setOnClickListener(this);
		tab_mingpian.setOnClickListener(this);
	}

	public void setTabSelection(int i) {
		// Resets both indicators and tab texts, then hides every created fragment, so only the
		// chosen one is visible once the transaction commits.
		clearSelection();
		FragmentTransaction transaction;

		transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);

		switch (i) {
		case 0:
			// Tab 0 shows the view with id schoolTab together with the class notice fragment; tab
			// 1 pairs classTab with the school fragment.
			schoolTab.setVisibility(View.VISIBLE);
			tab_chengxin_text.setTextColor(Color.parseColor("#297FB8"));
			if (classFragment == null) {
				classFragment = new ClassNoticeFragment();
				// The fragment reads its class from a "depid" argument: the one this screen was started with.
				Bundle args = new Bundle();
				args.putString("depid", getIntent().getStringExtra("depid"));
				classFragment.setArguments(args);
				transaction.add(R.id.main_content, classFragment);
			} else {
				transaction.show(classFragment);
			}
			break;
		case 1:
			classTab.setVisibility(View.VISIBLE);
			tab_mingpian_text.setTextColor(Color.parseColor("#297FB8"));
			if (schoolFragment == null) {
				schoolFragment = new SchoolNoticeFragment();
				transaction.add(R.id.main_content, schoolFragment);
			} else {
				transaction.show(schoolFragment);
			}
			break;
		default:
			break;
		}
		// commitAllowingStateLoss applies the switch even after the activity state has been saved;
		// in that case the change may be lost when the activity is restored.
		transaction.commitAllowingStateLoss();
	}

	private void clearSelection() {
		schoolTab.setVisibility(View.INVISIBLE);
		classTab.setVisibility(View.INVISIBLE);
		tab_chengxin_text.setTextColor(Color.parseColor("#7d7d7d"));
		tab_mingpian_text.setTextColor(Color.parseColor("#7d7d7d"));
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (schoolFragment != null) {
			transaction.hide(schoolFragment);
		}
		if (classFragment != null) {
			transaction.hide(classFragment);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_chengxin:
			setTabSelection(0);
			break;
		case R.id.tab_mingpian:
			setTabSelection(1);
			break;
		default:
			break;
		}
	}

	public void onResume() {
		super.onResume();
	}

	/**
	 * Request code for the compose screen, distinct from the 108 that ClassNoticeFragment uses for
	 * its detail screen.
	 */
	private final static int request_write_notice = 107;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("xin", "main onActivityResult");
		if (resultCode == Activity.RESULT_OK
				&& requestCode == request_write_notice) {
			// Fragments whose tab was never opened are still null and are skipped.
			if (schoolFragment != null) {
				schoolFragment.refresh();
			}
			if (classFragment != null) {
				classFragment.refresh();
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

}
