/*
 * Collects a new password twice, for either registration or a forgotten-password reset, chosen by
 * the "user_type" extra: 2 means reset, and any other value, including the default 1, means
 * registration. initView reads type, code and phone from the launching Intent and sets up the
 * title, step image and protocol view. submit sends the click to forget or regist; both validate
 * the fields, MD5-hash the password, send it with phone and code, and on success gotoLogin returns
 * RESULT_OK. A token error leads to one getToken call, and afterGetToken uses its tag to rerun the
 * same request.
 */
package com.evladex.ding.dong.tuoguan.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.general.XUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

public class PasswordActivity extends BaseAnnotationActivity{

	@ViewInject(R.id.pass1Et)
	private EditText pass1Et;
	@ViewInject(R.id.pass2Et)
	private EditText pass2Et;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.step)
	private ImageView step;
	@ViewInject(R.id.proView)
	private View proView;
	/**
	 * code and phone come from the launching Intent and are sent unchanged with every request.
	 */
	private String code;
	private int type;
	private String phone;
	@OnClick(R.id.backView)
	public void back(View v){
		finish();
	}
	@OnClick(R.id.protocalTv)
	public void protocal(View v){
		startBActivitySimple(ProActivity.class);
	}
	@OnClick(R.id.submitPassBtn)
	public void submit(View v){
		XLog.logd("next");
		if(type==2){
			forget();
		}else{
			regist();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		initView();
	}
	private void initView() {
		Intent mIntent = getIntent();
		type=mIntent.getIntExtra("user_type", 1);
		code=mIntent.getStringExtra("code");
		phone=mIntent.getStringExtra("phone");
		if(type==2){
			titleTv.setText(R.string.forgettitle);
			step.setImageResource(R.drawable.lun_one);
			// The protocol view is hidden in the reset flow, and INVISIBLE keeps its layout space.
			proView.setVisibility(View.INVISIBLE);
		}else{
			titleTv.setText(R.string.registertitle);
			step.setImageResource(R.drawable.lun_one);
			proView.setVisibility(View.VISIBLE);
		}
	}
	private void regist() {
		String pass1=pass1Et.getText().toString();
		final String pass2=pass2Et.getText().toString();
		// The empty check comes first, so with both fields empty the user sees the "enter
		// password" toast rather than the mismatch toast.
		if(pass1.length()==0){
			XToast.show(context, "请输入密码");
		}else if(!pass1.equals(pass2)){
			XToast.show(context, "两次输入的密码不一致");
		}else{
			// pass keeps the plain text for gotoLogin; only its MD5 hash is sent to the server.
			pass=pass2;
			String password = XUtils.md5(pass);
			ApiService.registv2(context, phone, password, code, new XHttpResponse(context,"regist") {
				@Override
				public void onServiceSuccess(String result) {
					XToast.show(context, "注册成功");
					gotoLogin();
				}
				@Override
				public void onServiceFail(String result) {
					XToast.show(context, result);
				}

				@Override
				public void onServiceTokenError() {
					// tryTime allows one token refresh: the first error sets it to 1 and calls
					// getToken("regist"), and a second error resets it to 0 and shows a network
					// toast, so the next submission can retry again.
					if (tryTime == 0) {
						tryTime++;
						getToken("regist");
					} else {
						tryTime = 0;
						XToast.show(context, "请检查网络连接");
					}
				}
			});
		}
	}
	/**
	 * Set only after validation passes, so it always holds the last password that passed both
	 * checks.
	 */
	private String pass;
	protected void gotoLogin() {
		Intent mIntent = new Intent();
		// The caller receives the plain password under "pass" with RESULT_OK.
		mIntent.putExtra("pass", pass);
		setResult(Activity.RESULT_OK, mIntent);
		finish();
		
	}
	private void forget() {
		String pass1=pass1Et.getText().toString();
		final String pass2=pass2Et.getText().toString();
		if(pass1.length()==0){
			XToast.show(context, "请输入密码");
		}else if(!pass1.equals(pass2)){
			XToast.show(context, "两次输入的密码不一致");
		}else{
			pass=pass2;
			String password = XUtils.md5(pass);
			ApiService.forget(context, phone, password, code, new XHttpResponse(context,"forget") {
				@Override
				public void onServiceSuccess(String result) {
					XToast.show(context, "修改成功");
					gotoLogin();
				}
				@Override
				public void onServiceFail(String result) {
					XToast.show(context, result);
				}

				@Override
				public void onServiceTokenError() {
					if (tryTime == 0) {
						tryTime++;
						getToken("forget");
					} else {
						tryTime = 0;
						XToast.show(context, "请检查网络连接");
					}
				}
			});
		}
	}
	@Override
	public void afterGetToken(String tag) {
		XLog.logi(tag+"ii");
		// Nothing is rerun unless isTokenOK is set; any tag other than "regist" reruns forget. The
		// rerun reads the fields again, so it sends whatever they hold at that moment.
		if(isTokenOK){
			if(tag.equals("regist")){
		          regist();			  
			}else{
		          forget();	  
			}
		}
	}

}
