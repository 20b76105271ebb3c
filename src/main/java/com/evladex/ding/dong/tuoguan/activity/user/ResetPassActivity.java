/*
 * Lets a logged-in user change their password. The submit handler, login, checks the three fields
 * in a fixed order and only then calls updatepass. updatepass MD5-hashes the old and new
 * passwords, sends both to ApiService.resetPass, and on success writes the new hash into the
 * stored LoginInfo before closing the screen. A token error leads to one getToken call, after
 * which afterGetToken reruns updatepass if isTokenOK is set.
 */
package com.evladex.ding.dong.tuoguan.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.entry.LoginInfo;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.SPUtils;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.general.XUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

public class ResetPassActivity extends BaseAnnotationActivity{
	private boolean isLogout;
	@ViewInject(R.id.pass1Et)
	private EditText pass1Et;
	@ViewInject(R.id.pass2Et)
	private EditText pass2Et;
	@ViewInject(R.id.pass3Et)
	private EditText pass3Et;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.leftIV)
	private ImageView leftIV;
	@OnClick(R.id.backView)
	public void back(View v){
		finish();
	}
	@OnClick(R.id.submitPassBtn)
	public void login(View v){
		String pass1=pass1Et.getText().toString();
		String pass2=pass2Et.getText().toString();
		String pass3=pass3Et.getText().toString();
		// The first failing check shows its toast, in this order: old empty, new empty, confirm
		// empty, new differs from confirm, new equals old. For example, old "a", new "a" and
		// confirm "a" pass the mismatch check and stop at the last one.
		if(pass1.length()==0){
			XToast.show(context, "请输入旧密码");
		}else if(pass2.length()==0){
			XToast.show(context, "请输入新密码");
		}else if(pass3.length()==0){
			XToast.show(context, "请输入确认新密码");
		}else if(!pass2.equals(pass3)){
			XToast.show(context, "新密码输入不一致");
		}else if(pass2.equals(pass1)){
			XToast.show(context, "新密码不能和旧密码一致");
		}else{
			updatepass();
		}
	}
	private void updatepass() {
		// The fields are read again here instead of being passed in from login, so a rerun from
		// afterGetToken sends the current text without validating it again.
		String pass1=pass1Et.getText().toString();
		final String pass2=pass2Et.getText().toString();
		final String md5Pass1 = XUtils.md5(pass1);
		final String md5Pass2 = XUtils.md5(pass2);
		ApiService.resetPass(context, md5Pass1, md5Pass2, new XHttpResponse(context,"resetpass") {
			@Override
			public void onServiceSuccess(String result) {
				LoginInfo loginInfo = SPUtils.getLoginInfo(context);
				// The saved login password is replaced with the same hash that was sent, so saved
				// credentials match the new password.
				loginInfo.setLoginPass(md5Pass2);
				SPUtils.saveLoginInfo(loginInfo, context);
				XToast.show(context, "密码修改成功");
				finish();
			}
			@Override
			public void onServiceFail(String result) {
				XToast.show(context, result);
			}

			@Override
			public void onServiceTokenError() {
				if (tryTime == 0) {
					tryTime++;
					// afterGetToken ignores the tag and always calls updatepass.
					getToken("login");
				} else {
					tryTime = 0;
					XToast.show(context, "请检查网络连接");
				}
			}
		});
	}
	private final static int ResetPass_REQUEST=112;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpass);
		leftIV.setImageResource(R.drawable.back);
		titleTv.setText("修改密码");
	}
	@Override
	public void afterGetToken(String tag) {
		if(isTokenOK){
			updatepass();
		}
	}
}
