/*
 * Full-screen popup that lists months in a grid through PayDateAdapter and lets the user toggle
 * them. Confirming passes the adapter's selection to the registered ClassPayMonthPopInterface and
 * then closes the window. The constructor copies the given months into its own list, so clearing
 * or adding here never alters the caller's list. The confirm button, the cancel button and the
 * semi-transparent mask each dismiss the window, and showPopupWindow toggles between showing it
 * centered and dismissing it.
 */
package com.evladex.ding.dong.tuoguan.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.adapter.PayDateAdapter;
import com.evladex.ding.dong.tuoguan.entry.DateYM;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级收费 交费月月份选择 收费列表
 */
@SuppressLint("ClickableViewAccessibility")
public class ClassPayMonthPopWindow extends PopupWindow {
	private List<DateYM> payingDateList = new ArrayList<DateYM>();
	private GridView dateGridView;
	private PayDateAdapter adapter;
	private View contentView;
	private ClassPayMonthPopInterface menuInterface;
	public ClassPayMonthPopWindow(final Activity context,
			List<DateYM> payingdatelist) {
						
		// A null argument leaves the grid empty. The list is copied, but the DateYM elements are
		// shared with the caller.
		if (payingdatelist != null) {
			this.payingDateList.clear();
			for (int i = 0; i < payingdatelist.size(); i++) {
				this.payingDateList.add(payingdatelist.get(i));
			}
		}
		contentView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_pop_paymonth, null);
		// 设置SelectPicPopupWindow的View
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		// Display size in pixels, used below so the window spans the whole screen.
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		setContentView(contentView);
		dateGridView = (GridView) contentView.findViewById(R.id.dateGridView);
		adapter = new PayDateAdapter(context.getBaseContext(),
		                                payingDateList,null);
		dateGridView.setAdapter(adapter);
		dateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter keeps the selection state for each position, and confirmDate later
				// reads it back through getPayingList.
				adapter.setStatus(position);
			}
		});
		// 设置SelectPicPopupWindow弹出窗体的宽
		setWidth(w);

		// 设置SelectPicPopupWindow弹出窗体的高
	    setHeight(h);

		// 设置SelectPicPopupWindow弹出窗体可点击
		setFocusable(true);
		// 刷新状态
		setOutsideTouchable(true);
		update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
		setBackgroundDrawable(dw);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);
		View maskView = contentView.findViewById(R.id.flMaskLayer);
		// The mask is drawn at 65% opacity.
		maskView.setAlpha((float) 0.65);
		View.OnClickListener l = new View.OnClickListener() {
			public void onClick(View v) {
				// hintTv shares this listener but matches no branch, so a tap on it leaves the
				// window open.
				if (v.getId() == R.id.confirmBtn) {
					// The selection is delivered before dismissing. With no listener set, confirm
					// only closes the window.
					confirmDate();
					dismiss();
				} else if (v.getId() == R.id.cancelBtn) {
					dismiss();
				} else if (v.getId() == R.id.flMaskLayer) {
					dismiss();
				}
			}
		};
		maskView.setOnClickListener(l);
		contentView.findViewById(R.id.hintTv).setOnClickListener(l);
		contentView.findViewById(R.id.confirmBtn).setOnClickListener(l);
		contentView.findViewById(R.id.cancelBtn).setOnClickListener(l);
	}

	public void setMenuInterface(ClassPayMonthPopInterface menuInterface) {
		this.menuInterface = menuInterface;
	}

	protected void confirmDate() {		
		// Without a registered listener the selection is dropped.
		if (menuInterface != null) {
			XLog.logi(adapter.getPayingList().toString());
			menuInterface.setClassPayingDateList(adapter.getPayingList());
		}
	}

	// 显示的方法
	public void showPopupWindow(View parent) {
		// A second call while the window is showing closes it instead of showing it twice.
		if (!this.isShowing()) {
			showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			this.dismiss();
		}
	}
}
