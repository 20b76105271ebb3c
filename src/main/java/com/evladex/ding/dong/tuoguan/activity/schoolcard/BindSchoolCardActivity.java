/*
 * Shows the school card linked to one of the signed-in user's children and lets the user go on to
 * enter a card number. onCreate takes the first child from App.user, makes it the default child,
 * fills the title and name, then asks the server for that child's card info. A successful reply is
 * stored in cci and drawn by resetView. Tapping the name lets the user pick another child when
 * there are two or more, which repeats the same request. The confirm button opens
 * SchoolCardInputActivity only once cci is set, and a RESULT_OK reply for request code 600 reloads
 * the card info.
 */
package com.evladex.ding.dong.tuoguan.activity.schoolcard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.adapter.ChildSelectAdapter;
import com.evladex.ding.dong.tuoguan.entry.Children;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.ChildCardInfo;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.ChildCardInfoResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

/**
 * 绑定校园卡第一步
 */
public class BindSchoolCardActivity extends BaseAnnotationActivity {
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.nameTv)
	private TextView nameTv;
	@ViewInject(R.id.cardNumTv)
	private TextView cardNumTv;
	@ViewInject(R.id.cityTv)
	private TextView cityTv;
	@ViewInject(R.id.schoolTv)
	private TextView schoolTv;
	@ViewInject(R.id.classTv)
	private TextView classTv;
	/**
	 * Injected from the moneyTv view, but resetView fills it with the bound phone number.
	 */
	@ViewInject(R.id.moneyTv)
	private TextView phoneTv;

	/**
	 * Set in onCreate and on each dialog pick; initView and initData read its name and sid, so
	 * neither may run before it is set.
	 */
	private Children children; // 当前选择的孩子信息

	@OnClick(R.id.backIv)
	public void back(View v) {
		this.finish();
	}

	@OnClick(R.id.nameTv)
	public void nameClick(View v) {
		showChildSelct();
	}

	@OnClick(R.id.sureBtn)
	public void sureBtnClick(View v) {
		cardNum(v);
	}

	/**
	 * Does nothing until a card info request has succeeded; a failed request sets cci back to
	 * null, so the button has no effect again. Request code 600 is the one onActivityResult checks
	 * for.
	 */
	public void cardNum(View v) {
		if (cci != null) {
			Intent intent = new Intent(this, SchoolCardInputActivity.class);
			intent.putExtra("cci", cci);
			startActivityForResult(intent, 600);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_schoolcard);
		// With no children the screen keeps its empty views and cci stays null, so the confirm
		// button has no effect.
		if (App.user.getChildren() == null
				|| App.user.getChildren().size() == 0) {
			// 没有小孩子信息
			XToast.show(context, "当前用户角色无孩子信息，请确认信息");
		} else {
			// The first child becomes the default each time this screen is created, whatever
			// default was set before.
			children = App.user.getChildren().get(0);
			App.user.setDefaultChild(children);
			initView();
			initData();
		}
	}

	/**
	 * With exactly one child there is nobody to switch to, so nothing happens and no dialog
	 * appears.
	 */
	private void showChildSelct() {
		if (App.user.getChildren() == null
				|| App.user.getChildren().size() == 0) {
			// 没有小孩子信息
			XToast.show(context, "当前用户角色无孩子信息，请确认信息");
		} else if (App.user.getChildren().size() == 1) {
			// 只有一个孩子不弹窗
		} else {
			final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
			View view = LayoutInflater.from(context).inflate(
					R.layout.dialog_child_select, null);
			roleDialog.setContentView(view);
			ListView listview = (ListView) view.findViewById(R.id.roleListView);
			final ChildSelectAdapter adapter = new ChildSelectAdapter(context,
					App.user.getChildren());
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					roleDialog.dismiss();
					// position indexes the same list handed to the adapter, so it maps straight to
					// the chosen child.
					children = App.user.getChildren().get(position);
					App.user.setDefaultChild(children);
					// Only the data is reloaded; the name view changes when the reply arrives and
					// resetView runs.
					initData();
				}
			});
			roleDialog.show();
		}
	}

	/**
	 * Card info of the current child from the last successful request; null until one succeeds and
	 * after any failed one.
	 */
	private ChildCardInfo cci;

	private void initView() {
		titleTv.setText("绑定校园卡");
		nameTv.setText(children.getSname());
	}

	/**
	 * Requests card info by the current child's sid. It runs on start, after each child pick and
	 * after the input screen returns RESULT_OK.
	 */
	private void initData() {
		// 校园卡绑定-获取孩子校园卡信息
		ApiService.getCardBindChildInfo(context, children.getSid(),
				new XHttpResponse(this, "获取校园卡信息") {
					@Override
					public void onServiceSuccess(String response) {
						ChildCardInfoResult result = GsonUtils.fromJson(
								response, ChildCardInfoResult.class);
						cci = result.getData();
						resetView();
					}

					@Override
					public void onServiceFail(String error) {
						// The previous child's card info must not go on with the new child.
						cci = null;
						XToast.show(context, error);
					}
				});
	}

	/**
	 * Reads every field from cci, so it may only run once cci holds a reply. It also replaces the
	 * name set by initView with the name from the server.
	 */
	protected void resetView() {
		nameTv.setText(cci.getSname());
		cardNumTv.setText(cci.getCardnum());
		cityTv.setText("地点:" + cci.getArea());
		schoolTv.setText("学校:" + cci.getComname());
		classTv.setText("班级:" + cci.getDepname());
		phoneTv.setText("绑定手机号:" + cci.getPhone());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as backing out of the input screen, only logs and keeps the shown
		// card info.
		if (resultCode != RESULT_OK) {
			XLog.logd("not ok");
		} else {
			if (requestCode == 600) {
				// 校园卡号录入返回后刷新
				initData();
			}
		}
	}

}
