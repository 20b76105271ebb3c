/*
 * Shows the current App.user's name and phone and offers logout and role switching. Logout runs
 * through a confirm dialog and then ApiService.logout. On success it sends a broadcast and opens
 * LoginActivity with isLogout true. Role switching lists the user's roles in a dialog. Picking a
 * role whose rid differs from the current one calls changeRole; on success App.user is replaced
 * with the returned data and initView runs again to refresh the screen. initView reads App.user
 * directly, so it must be set before this activity is created.
 */
package com.evladex.ding.dong.tuoguan.activity.user;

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
import com.evladex.ding.dong.tuoguan.adapter.RoleSelectAdapter;
import com.evladex.ding.dong.tuoguan.entry.Role;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.entry.jsondata.LoginResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

public class UserCenterActivity extends BaseAnnotationActivity {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.rightTV)
	private TextView rightTV;
	@ViewInject(R.id.optionTV)
	private TextView optionTV;
	@ViewInject(R.id.nameTv)
	private TextView nameTv;
	/**
	 * The phone label is bound to the moneyTv view id.
	 */
	@ViewInject(R.id.moneyTv)
	private TextView phoneTv;
	@ViewInject(R.id.birthTv)
	private TextView birthTv;
	@ViewInject(R.id.schoolTv)
	private TextView schoolTv;
	
	@OnClick(R.id.goBack)
	public void back(View v){
		finish();
	}
	@OnClick(R.id.orderBtn)
	public void loginout(View v){
		showSimpleDialog();
	}
	private void showSimpleDialog() {
		final Dialog dialog = new Dialog(context, R.style.DialogTheme);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_simple1, null);
		TextView titleTv=(TextView) v.findViewById(R.id.titleTv);
		titleTv.setText("您确定要退出吗？");
		View sureView = v.findViewById(R.id.sureView);
		View cancelView = v.findViewById(R.id.cancelView);
		sureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// loginout only starts an asynchronous request, so the dialog closes right away
				// and the result arrives later in the callbacks.
				loginout();
				dialog.dismiss();
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(v);
		dialog.show();
	}
	protected void loginout() {
		ApiService.logout(context, new XHttpResponse(context,"logout") {
			@Override
			public void onServiceSuccess(String result) {
				// The success body is parsed as a ParentResult, and its errmsg becomes the toast
				// text.
				ParentResult response = GsonUtils.fromJson(result, ParentResult.class);
				XToast.show(context, response.getErrmsg());
				Intent intent = new Intent();
				// The implicit broadcast is sent before LoginActivity starts; this activity is not
				// finished here.
				intent.setAction("com.hong.xing.cheng.xin.close");
				sendBroadcast(intent);
				Intent mIntent = new Intent(context, LoginActivity.class);
				mIntent.putExtra("isLogout", true);
				startActivity(mIntent);
			}
			@Override
			public void onServiceFail(String result) {
				XToast.show(context, result);
			}
		});
	}
	@OnClick(R.id.optionTV)
	public void changeRole(View v){
		showRoleSelectList(App.user);	
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		initView();
	}

	private void initView() {
		titleTv.setText("个人中心");
		rightTV.setText("注销");
		rightTV.setVisibility(View.VISIBLE);
		// Exactly one role hides the switch control while keeping its space. Any other count shows
		// it with its label, including zero.
		if(App.user.getRoles().size()==1){
			optionTV.setVisibility(View.INVISIBLE);
		}else{
			optionTV.setVisibility(View.VISIBLE);
			optionTV.setText("切换");
		}
		// Concatenation turns a null name into the text "null" rather than failing.
		nameTv.setText("姓名:"+App.user.getSname());
		phoneTv.setText("电话:"+App.user.getPhone());
	}
	protected void showRoleSelectList(final User user) {
		final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_role_select, null);
		roleDialog.setContentView(view);
		ListView listview = (ListView) view.findViewById(R.id.roleListView);
		RoleSelectAdapter adapter = new RoleSelectAdapter(context, user.getRoles());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				final Role role = user.getRoles().get(position);
				// The pick is compared with App.user's current rid. Picking the same role shows a
				// toast and leaves the dialog open so the user can choose again.
				if (role.getRid() == App.user.getRid()) {
					XLog.logw("选择的角色与当前相同");
					XToast.show(context, "选择的角色与当前相同");
				} else {
					roleDialog.dismiss();
						// The local default role changes before the server answers, and
						// onServiceFail leaves it as set.
						user.setDefaultRole(role);
						// The rid is sent as a string by concatenating it with an empty string.
						ApiService.changeRole(context, role.getRid()+"", new XHttpResponse(context,"changeRole") {
							@Override
							public void onServiceSuccess(String result) {
								LoginResult loginresult = GsonUtils.fromJson(result, LoginResult.class);
								// App.user is replaced by a new object from the response, so the
								// user captured by this dialog is no longer the current one.
								App.user=loginresult.getData();
								XToast.show(context, "切换角色成功");
								// Running initView again refreshes the name, the phone and the
								// switch control's visibility from the new App.user.
								initView();
							}
							@Override
							public void onServiceFail(String result) {
								XToast.show(context, result);
							}
						});
				}
			}
		});
		roleDialog.show();
	}
}
