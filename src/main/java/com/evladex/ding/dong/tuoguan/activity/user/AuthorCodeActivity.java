/*
 * Runs the phone-verification step shared by registration and password reset, chosen by the
 * "user_type" extra. getCode requests an SMS code with codeType and, on success, starts a
 * 60-second countdown that keeps the code button disabled. next checks that both fields are
 * filled, and checkCode verifies them on the server before opening PasswordActivity. When that
 * activity returns RESULT_OK, the phone and the returned password are passed back to this
 * activity's caller. On a token error, each request fetches a token once, and afterGetToken
 * repeats the request chosen by its tag.
 */
package com.evladex.ding.dong.tuoguan.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.Regex;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

import java.util.Timer;
import java.util.TimerTask;

public class AuthorCodeActivity extends BaseAnnotationActivity {

	@ViewInject(R.id.step)
	private ImageView step;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.codeEt)
	private EditText codeEt;
	@ViewInject(R.id.codeBtn)
	private Button codeBtn;
	@ViewInject(R.id.phoneEt)
	private EditText phoneEt;

	private String phone;
	private String code;
	/**
	 * Defaults to 1. The value 2 selects the reset flow and any other value selects registration.
	 * It is forwarded unchanged to PasswordActivity.
	 */
	private int type;
	private static final int MSG_TIMER = 0x12d;
	private static final String CODE_TYPE_REGIST = "reg";
	private static final String CODE_TYPE_FORGET = "reset";
	/**
	 * Set once in initView to one of the two constants and sent with every captcha request.
	 */
	private String codeType;
	private static final int PASS_REQUST = 0x65;

	private Timer timer;
	/**
	 * Seconds left. It is decremented once per timer tick and restored to 60 by resetAuthCode.
	 */
	private int couterdown = 60;
	/**
	 * Created on the main thread, so handleMessage runs there and may update codeBtn, while the
	 * Timer thread only posts messages to it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_TIMER:
				// The first tick fires at once, so the button shows 59 first. After 60 ticks the
				// count is 0, and the 61st tick takes it to -1, which resets the button instead of
				// showing a negative number.
				couterdown--;
				if (couterdown < 0) {
					// 重置
					resetAuthCode();
					return;
				}

				// Set again on every tick so the button stays disabled for the whole countdown.
				codeBtn.setClickable(false);
				codeBtn.setText(couterdown + " (s)");
				break;
			}
		};
	};

	@OnClick(R.id.backView)
	public void back(View v) {
		finish();
	}

	@OnClick(R.id.nextTv)
	public void next(View v) {
		XLog.logd("next");
		phone = phoneEt.getText().toString();
		// Only checks for an empty field here. The 11-digit format check runs only before a code
		// is requested.
		if (phone.length() == 0) {
			XToast.show(context, "请输入手机号");
			return;
		}
		code = codeEt.getText().toString();
		if (code.length() == 0) {
			XToast.show(context, "请输入验证码");
			return;
		}

		checkCode();

	}

	@OnClick(R.id.codeBtn)
	public void getCode(View v) {
		XLog.logd("getCode");
		phone = phoneEt.getText().toString();
		if (!Regex.isMobileNO(phone)) {
			XToast.show(context, "请填入正确的11位手机号码");
			return;
		}
		getCode();
	}

	private void getCode() {
		// Reads the field again because afterGetToken calls this method directly and skips the
		// format check in the click handler.
		phone = phoneEt.getText().toString();
		ApiService.captchav2(context, phone, codeType, new XHttpResponse(context, "captcha") {

			@Override
			public void onServiceSuccess(String response) {
				startMSGCounterDown();
				XToast.show(context, "短信已发送");
			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}
			
			@Override
			public void onServiceTokenError() {
				// tryTime allows one token refresh. The first error fetches a token and retries
				// through afterGetToken with tag "captcha". A second error shows a network message
				// and sets the count back to 0.
				if (tryTime == 0) {
					tryTime++;
					getToken("captcha");
				} else {
					XToast.show(context, "请检查网络连接");
					tryTime = 0;
				}
			}

		});
	}

	private void checkCode() {
		phone = phoneEt.getText().toString();
		code = codeEt.getText().toString();
		ApiService.checkCaptcha(context, phone, code, new XHttpResponse(context, "checkCaptcha") {

			@Override
			public void onServiceSuccess(String response) {
				Intent intent = new Intent(context, PasswordActivity.class);
				// The verified phone and code are sent along so PasswordActivity can complete the
				// registration or reset with them.
				intent.putExtra("user_type", type);
				intent.putExtra("code", code);
				intent.putExtra("phone", phone);
				// The result comes back in onActivityResult under PASS_REQUST.
				startActivityForResult(intent, PASS_REQUST);
			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}
			
			@Override
			public void onServiceTokenError() {
				if (tryTime == 0) {
					tryTime++;
					getToken("checkcaptcha");
				} else {
					XToast.show(context, "请检查网络连接");
					tryTime = 0;
				}
			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_author_code);

		initView();

	}

	private void initView() {

		type = getIntent().getIntExtra("user_type", 1);
		if (type == 2) {
			titleTv.setText(R.string.forgettitle);
			step.setImageResource(R.drawable.step_one1);
			codeType = CODE_TYPE_FORGET;
		} else {

			titleTv.setText(R.string.registertitle);
			step.setImageResource(R.drawable.step_one1);
			codeType = CODE_TYPE_REGIST;
		}
	}

	private void startMSGCounterDown() {
		// Cancels any running timer first, so repeated successful requests never leave two timers
		// ticking at once.
		if (timer != null) {
			timer.cancel();
		}
		codeBtn.setClickable(false);
		// A daemon timer that fires immediately and then every 1000 ms.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message m = new Message();
				m.what = MSG_TIMER;
				handler.sendMessage(m);
			}
		}, 0, 1000);
	}

	private void resetAuthCode() {
		if (timer != null) {
			timer.cancel();
		}
		codeBtn.setClickable(true);
		codeBtn.setText("发送验证码");
		couterdown = 60;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		if (resultCode == RESULT_OK) {
			if (requestCode == PASS_REQUST) {
				Intent data = new Intent();
				data.putExtra("phone", phone);
				// Forwards the password that PasswordActivity returned together with the phone
				// entered here, so the caller receives both.
				data.putExtra("pass", resultIntent.getStringExtra("pass"));
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}


	@Override
	public void afterGetToken(String tag) {
		XLog.logi(tag+"ii");
		// Any tag other than "captcha" retries checkCode. Nothing is retried when isTokenOK is
		// false.
		if(isTokenOK){
			if(tag.equals("captcha")){
				getCode();
			}else{
				checkCode();
			}
		}
	}

}
