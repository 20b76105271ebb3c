/*
 * Shows the campus-circle tab: a title bar with its left icon hidden and five tappable entries.
 * Two entries open other screens through startBActivitySimple, but only while App.user is set. Two
 * others pop up a dialog with a name, a text and a picture, and the last one only logs.
 */
package com.evladex.ding.dong.tuoguan.activity.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.classgroup.ClassGroupActivity;
import com.evladex.ding.dong.tuoguan.activity.interest.InterestMainActivity;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;

public class InterestFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_interest, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		TextView titleTv = view.findViewById(R.id.titleTv);
		// The left icon is set INVISIBLE rather than GONE, so it keeps its space in the title bar.
		ImageView leftIv = view.findViewById(R.id.leftIV);
		
		titleTv.setText("叮咚校园圈");
		leftIv.setVisibility(View.INVISIBLE);
		
		view.findViewById(R.id.storyView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { story(); }
		});
		view.findViewById(R.id.questionView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { question(); }
		});
		view.findViewById(R.id.pageCutView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { pageCut(); }
		});
		//同城圈
		view.findViewById(R.id.internationalView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { international(); }
		});
		//更多
		view.findViewById(R.id.moreView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { more(); }
		});
	}
	
	/**
	 * Only writes a log line; tapping this entry has no other visible effect.
	 */
	protected void more() {
		XLog.logd("more");
	}

	/**
	 * This and pageCut pass fixed text and a drawable to showEDialog instead of opening a screen.
	 */
	protected void international() {
		XLog.logd("international");
		//同城圈近期开放使用，敬请期待
		showEDialog("同城圈","近期开放使用，敬请期待", R.drawable.tongcheng);
	}
	
	protected void pageCut() {
		XLog.logd("pageCut");
		//大家一起约玩，闲置物品赠送+置换，晒荣誉，晒表扬......尽在叮咚校园圈,近期开放使用，敬请期待
		showEDialog("校园圈","大家一起约玩，闲置物品赠送+置换，晒荣誉，晒表扬......尽在叮咚校园圈,近期开放使用，敬请期待", R.drawable.xiaoyuan);
	}
	
	protected void question() {
		XLog.logd("question");
		// A null App.user means no one is logged in, so a toast is shown and no screen opens;
		// story applies the same check.
		if(App.user == null) {
			XToast.show(context, "用户未登录");
			return;
		}
		startBActivitySimple(ClassGroupActivity.class);
	}

	protected void story() {
		XLog.logd("story");
		if(App.user == null) {
			XToast.show(context, "用户未登录");
			return;
		}
		startBActivitySimple(InterestMainActivity.class);
	}
	
	
	private void showEDialog(String name,String text,int res) {
		// A new Dialog is built on each call from dialog_interest, and closeView is wired to
		// dismiss it. The dialog is final so the anonymous click listener can capture it.
		final Dialog dialog = new Dialog(context, R.style.DialogTheme);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_interest, null);
		TextView nameTv = view.findViewById(R.id.nameTv);
		TextView textTv = view.findViewById(R.id.textVTV);
		ImageView imageIv = view.findViewById(R.id.imageIv);
		View closeView = view.findViewById(R.id.closeView);
		
		nameTv.setText(name);
		textTv.setText(text);
		imageIv.setImageResource(res);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.setContentView(view);
		dialog.show();
	}
}
