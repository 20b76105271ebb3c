/*
 * Runs XZView.inject on this activity right after each setContentView overload sets the layout, so
 * injection always sees the views that were just set.
 */
package com.evladex.ding.dong.tuoguan.activity;

import android.view.View;
import android.view.ViewGroup;

import com.evladex.ding.dong.tuoguan.lib.annotation.XZView;

public abstract class BaseAnnotationActivity extends BaseActivity {

	@Override
	public void setContentView(int layoutResID) {
		// The layout must be in place before inject runs.
		super.setContentView(layoutResID);
		XZView.inject(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		XZView.inject(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		XZView.inject(this);
	}

}
