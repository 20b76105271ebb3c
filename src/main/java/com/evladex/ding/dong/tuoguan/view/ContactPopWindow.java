/*
 * Full-screen popup that offers to call or text one Contact. The two-argument constructor titles
 * the popup with the contact's name, and its call and SMS rows dismiss the window and then start
 * an intent. The one-argument constructor builds the same layout with no contact, no title and no
 * animation style. Both actions require the phone to pass Regex.isMobileNO. Calling falls back to
 * the dialer when CALL_PHONE is not granted.
 */
package com.evladex.ding.dong.tuoguan.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.Contact;
import com.evladex.ding.dong.tuoguan.utils.general.Regex;

/**
 * 联系人拨打电话
 */
public class ContactPopWindow extends PopupWindow {
	/**
	 * Null when the one-argument constructor is used; message and call check for this.
	 */
	private Contact contact;

	private View conentView;

	public ContactPopWindow(Activity context) {
		conentView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_popup_contact, null);
		// 设置SelectPicPopupWindow的View
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		setContentView(conentView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		setWidth(w);

		// 设置SelectPicPopupWindow弹出窗体的高
		setHeight(h);

		// 设置SelectPicPopupWindow弹出窗体可点击
		setFocusable(true);
		setOutsideTouchable(true);
		// 刷新状态
		update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
		setBackgroundDrawable(dw);
		View maskView = conentView.findViewById(R.id.flMaskLayer);
		// The mask is drawn at 65% opacity over the full-screen window.
		maskView.setAlpha((float) 0.65);
		View.OnClickListener l = new View.OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.llCall) {

				} else if (v.getId() == R.id.llSMS) {

				} else if (v.getId() == R.id.flMaskLayer) {
					dismiss();
				}

			}
		};
		// hintTv and llAction share the listener but match no branch, so taps on them leave the
		// window open.
		conentView.findViewById(R.id.llCall).setOnClickListener(l);
		maskView.setOnClickListener(l);
		conentView.findViewById(R.id.llSMS).setOnClickListener(l);
		conentView.findViewById(R.id.hintTv).setOnClickListener(l);
		conentView.findViewById(R.id.llAction).setOnClickListener(l);
	}

	/**
	 * contact must be non-null, because its name is read for the title right away.
	 */
	public ContactPopWindow(final Activity context, Contact contact) {
		this.contact = contact;
		conentView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_popup_contact, null);
		// 设置SelectPicPopupWindow的View
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		setContentView(conentView);
		TextView titleTV = (TextView) conentView.findViewById(R.id.hintTv);
		// A contact named X gives 给  X  (请选择操作), with two spaces on each side of the name.
		titleTV.setText("给  " + contact.getName() + "  (请选择操作)");
		// 设置SelectPicPopupWindow弹出窗体的宽
		setWidth(w);

		// 设置SelectPicPopupWindow弹出窗体的高
		setHeight(h);
		// 设置SelectPicPopupWindow弹出窗体可点击
		setFocusable(true);
		setOutsideTouchable(true);
		// 刷新状态
		update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
		setBackgroundDrawable(dw);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);
		View maskView = conentView.findViewById(R.id.flMaskLayer);
		maskView.setAlpha((float) 0.65);
		View.OnClickListener l = new View.OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.llCall) {
					// Dismissed before the intent starts, so the popup is not still showing when
					// the user comes back.
					dismiss();
					call(context);
				} else if (v.getId() == R.id.llSMS) {
					dismiss();
					message(context);
				} else if (v.getId() == R.id.flMaskLayer) {
					dismiss();
				}

			}
		};
		conentView.findViewById(R.id.llCall).setOnClickListener(l);
		maskView.setOnClickListener(l);
		conentView.findViewById(R.id.llSMS).setOnClickListener(l);
		conentView.findViewById(R.id.hintTv).setOnClickListener(l);
		conentView.findViewById(R.id.llAction).setOnClickListener(l);
	}

	// 显示的方法
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			this.dismiss();
		}
	}

	/**
	 * 短信
	 */
	private void message(Activity context) {
		// Does nothing when there is no contact or the phone fails the mobile-number check, and
		// gives no feedback in that case.
		if (contact != null) {
			if (Regex.isMobileNO(contact.getPhone())) {
				// smsto: with ACTION_SENDTO opens a message compose screen addressed to that
				// number.
				Uri smsToUri = Uri.parse("smsto:" + contact.getPhone());
				Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				context.startActivity(mIntent);
			}
		}
	}

	/**
	 * 拨打手机
	 */
	private void call(Activity context) {
		if (contact != null) {
			if (Regex.isMobileNO(contact.getPhone())) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + contact.getPhone()));
				// Without CALL_PHONE the action becomes ACTION_DIAL, which opens the dialer with
				// the number filled in and needs no permission, instead of placing the call.
				if (context.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					intent.setAction(Intent.ACTION_DIAL);
				}
				context.startActivity(intent);
			}
		}
	}

}
