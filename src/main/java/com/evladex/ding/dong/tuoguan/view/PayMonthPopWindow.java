/*
 * A full-screen popup that shows a grid of months through PayDateAdapter, built from copies of an
 * already-paid list and a being-paid list. A tap on a grid cell passes its position to the
 * adapter's setStatus. The confirm button hands the adapter's paying list to the registered
 * PayMonthPopInterface and then closes the window. Cancel or a tap on the dimmed mask just closes
 * it. The owner registers the callback with setMenuInterface and opens or closes the window with
 * showPopupWindow.
 */
package com.evladex.ding.dong.tuoguan.view;

import android.app.Activity;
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
 * The Class PayMonthPopWindow.
 */
public class PayMonthPopWindow extends PopupWindow {
	
	private List<DateYM> payDateList = new ArrayList<DateYM>();
	/**
	 * These are the popup's own lists, filled in the constructor, and the adapter receives these
	 * rather than the caller's lists. A null argument leaves the matching list empty.
	 */
	private List<DateYM> payedDateList = new ArrayList<DateYM>();
	private List<DateYM> payingDateList = new ArrayList<DateYM>();
	
	/** The month grid view. */
	private GridView dateGridView;
	
	/** The popup content view. */
	private View contentView;
	
	/** The menu interface. */
	private PayMonthPopInterface menuInterface;
	
	private PayDateAdapter adapter ;

	/**
	 * The lists are copied before the adapter is built from them. Width and height come from the
	 * default display, so the popup covers the whole screen.
	 */
	public PayMonthPopWindow(final Activity context,List<DateYM> payeddatelist,List<DateYM> payingdatelist) {
		if(payeddatelist!=null){
			payedDateList.clear();
			for(int i=0;i<payeddatelist.size();i++){
				payedDateList.add(payeddatelist.get(i));
			}
		}
		if(payingdatelist!=null){
			payingDateList.clear();
			for(int i=0;i<payingdatelist.size();i++){
				payingDateList.add(payingdatelist.get(i));
			}
		}
		
		contentView = ((LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.view_pop_paymonth, null);

		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(contentView);

		dateGridView = (GridView) contentView.findViewById(R.id.dateGridView);
		
		// The adapter takes the paying list first and the paid list second.
		adapter = new PayDateAdapter(context.getBaseContext(),payingDateList,payedDateList);
		dateGridView.setAdapter(adapter);

		dateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only adapter state changes here. Nothing reaches menuInterface until the user
				// confirms.
				adapter.setStatus(position);
			}
	    });
		// 设置弹出窗体的宽
		this.setWidth(w);
		// 设置弹出窗体的高
		this.setHeight(h);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// setOutsideTouchable lets a touch outside the window close it. The transparent
		// ColorDrawable set below gives the window a background with no visible color.
		this.setOutsideTouchable(true);

		// 刷新状态
		this.update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.AnimationPreview);

		View maskView = contentView.findViewById(R.id.flMaskLayer);
		// The mask is drawn at 65% opacity and closes the popup through the shared listener.
		maskView.setAlpha(0.65f);
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm delivers the selection before dismissing. hintTv also gets this listener
				// but matches no branch, so a tap on it is consumed without closing the window.
				if (v.getId() == R.id.confirmBtn) {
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

	
	/**
	 * If no interface is set before confirm, confirming only closes the window.
	 */
	public void setMenuInterface(PayMonthPopInterface menuInterface) {
		this.menuInterface = menuInterface;
	}

	/**
	 * Passes the selected paying months to the menu interface.
	 */
	protected void confirmDate(){
		// Nothing is logged or delivered when no interface is registered.
		if (menuInterface != null) {
			XLog.logi(adapter.getPayingList().toString());
			menuInterface.setPayingDateList(adapter.getPayingList());
		}
	}


	/**
	 * 显示popupWindow.
	 *
	 * @param parent the parent
	 */
	public void showPopupWindow(View parent) {
		// Works as a toggle: a call while showing closes the window. Otherwise the window is
		// centered over parent's window with no offset.
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			this.dismiss();
		}
	}

	

}
