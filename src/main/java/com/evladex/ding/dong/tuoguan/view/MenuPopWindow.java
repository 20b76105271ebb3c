/*
 * Drop-down menu of three entries inflated from view_popup_dialog. Each entry calls its matching
 * MenuPopInterface callback when one is set, then closes the window. The constructor sets up a
 * wrap-content, focusable window with a transparent background and the AnimationPreview style.
 * showPopupWindow toggles it, opening it under the anchor or closing it if it is already open.
 */
package com.evladex.ding.dong.tuoguan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evladex.ding.dong.tuoguan.R;

public class MenuPopWindow extends PopupWindow  {
	private View conentView;
	private MenuPopInterface menuInterface;
	public void setMenuInterface(MenuPopInterface menuinterface){
		menuInterface=menuinterface;
	}

	public MenuPopWindow(final Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.view_popup_dialog, null);
		context.getWindowManager().getDefaultDisplay().getHeight();
		context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Touches outside close the window; on older Android versions the background drawable set
		// below is what lets those touches reach it.
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);
		
		LinearLayout userCenterView=(LinearLayout)conentView.findViewById(R.id.userCenterView);
		LinearLayout settingView=(LinearLayout)conentView.findViewById(R.id.settingView);
		LinearLayout schoolCard=(LinearLayout)conentView.findViewById(R.id.schoolCard);

		//学校卡
		schoolCard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no interface set, a tap only closes the menu.
				if(menuInterface!=null){
					menuInterface.menuSchoolCard();
				}
				MenuPopWindow.this.dismiss();
			}
		});
		//设置
		settingView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(menuInterface!=null){
					menuInterface.menuSetting();
				}
				MenuPopWindow.this.dismiss();
			}
		});
		//个人中心
		userCenterView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(menuInterface!=null){
					menuInterface.menuUserCenter();
				}
				MenuPopWindow.this.dismiss();
			}
		});
	}

	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, (parent.getLayoutParams().width/2), 0);
		} else {
			this.dismiss();
		}
	}
}
