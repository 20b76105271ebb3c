/*
 * Full-screen popup for a class charge. It keeps its own copies of the paid and pending month
 * lists, shows a ClassPayAdapter list, and from its choose row opens a PayMonthPopWindow seeded
 * with those copies. Confirm calls confirmDate before closing, and the close, minus, plus and
 * all-checkbox views each dismiss the window. showPopupWindow toggles the window between shown and
 * dismissed.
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
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.adapter.ClassPayAdapter;
import com.evladex.ding.dong.tuoguan.entry.DateYM;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级收费  交费月月份选择
 * 收费列表
 *
 */
@SuppressLint("ClickableViewAccessibility") 
public class ClassPayPopWindow  extends PopupWindow{
	
	private List<DateYM> payDateList = new ArrayList<DateYM>();
	/**
	 * Months already paid, copied one element at a time from the constructor argument and later
	 * passed to the month picker.
	 */
	private List<DateYM> payedDateList = new ArrayList<DateYM>();
	private List<DateYM> payingDateList = new ArrayList<DateYM>();
	
	private ClassPayAdapter adapter;
	/**
	 * Kept so the nested month picker can be built with an Activity, which it needs in its
	 * constructor.
	 */
	private  Activity mycontext;
	private PayMonthPopInterface menuInterface;

	private ListView classPayView;
	private View contentView;
	public ClassPayPopWindow(final Activity context,List<DateYM> payeddatelist,
			                  List<DateYM> payingdatelist) {
		mycontext=context;
		// Null arguments leave the matching list empty instead of failing.
		if (payeddatelist != null) {
			this.payedDateList.clear();
			for (int i = 0; i < payeddatelist.size(); i++) {
				this.payedDateList.add(payeddatelist.get(i));
			}
		}
		if (payingdatelist != null) {
			this.payingDateList.clear();
			for (int i = 0; i < payingdatelist.size(); i++) {
				this.payingDateList.add(payingdatelist.get(i));
			}
		}
		contentView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_pop_classpay, null);
		// 设置SelectPicPopupWindow的View
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		setContentView(contentView);
		classPayView = (ListView)contentView.findViewById(R.id.classPayView);
		// All four data arguments are null, so what the list shows depends on how ClassPayAdapter
		// treats them.
		adapter = new ClassPayAdapter(context.getBaseContext(),
		                                null,null,null,null);
		classPayView.setAdapter(adapter);
		classPayView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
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
		View.OnClickListener l = new View.OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.comfirmTransLayout) {
					confirmDate();
					dismiss();
				} else if (v.getId() == R.id.closeIv) {
					dismiss();
				} else if (v.getId() == R.id.chooseLayout) {
					// The tapped row serves only as the parent for the picker's showAtLocation,
					// and this window is not dismissed.
					showPayMonthPopWindow(v);
				}else if (v.getId() == R.id.numjianLayout) {
					dismiss();
				}else if (v.getId() == R.id.numplusLayout) {
					dismiss();
				}else if (v.getId() == R.id.allChk) {
					dismiss();
				} else {
					dismiss();
				}
			}
		};
		contentView.findViewById(R.id.comfirmTransLayout).setOnClickListener(l);
		contentView.findViewById(R.id.closeIv).setOnClickListener(l);
		contentView.findViewById(R.id.numjianLayout).setOnClickListener(l);
		contentView.findViewById(R.id.chooseLayout).setOnClickListener(l);
		contentView.findViewById(R.id.numplusLayout).setOnClickListener(l);
		contentView.findViewById(R.id.allChk).setOnClickListener(l);
	}
	
	public void setMenuInterface(PayMonthPopInterface menuInterface) {
		this.menuInterface = menuInterface;
	}

	protected void showPayMonthPopWindow(View v) {
		PayMonthPopWindow menu;
		// Each tap builds a new picker that gets references to this window's own lists.
		menu = new PayMonthPopWindow(mycontext,payedDateList,payingDateList);
		menu.showPopupWindow(v);
	}
	
	protected void confirmDate() {			
	}

	// 显示的方法
	public void showPopupWindow(View parent) {
		// Showing is centered. A call while the window is already showing dismisses it.
		if (!this.isShowing()) {
			showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			this.dismiss();
		}
	}
}
