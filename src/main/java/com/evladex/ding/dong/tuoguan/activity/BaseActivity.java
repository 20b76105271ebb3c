/*
 * Gives its subclasses shared behavior: it keeps itself in context, starts with the soft keyboard
 * hidden, and registers a receiver so that a close broadcast finishes it, unregistering in
 * onDestroy. Resume and pause are passed on to the analytics and push SDKs. validToken reads the
 * stored token and fetches a new one when the token is missing or past its valid time. The fetch
 * saves the new token, sets isTokenOK and then calls afterGetToken, which subclasses override to
 * carry on. Touch dispatch hides the keyboard when a tap lands outside the focused text field.
 */
package com.evladex.ding.dong.tuoguan.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.evladex.ding.dong.tuoguan.entry.Token;
import com.evladex.ding.dong.tuoguan.entry.jsondata.TokenResult;
import com.evladex.ding.dong.tuoguan.utils.general.DateUtils;
import com.evladex.ding.dong.tuoguan.utils.general.SPUtils;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class BaseActivity extends FragmentActivity {

	/**
	 * Set to this in onCreate so that anonymous callbacks and subclasses can use the activity as a
	 * Context.
	 */
	protected BaseActivity context;
	protected Dialog dialog;

	protected Token apptoken;
	/**
	 * Cleared at the start of validToken and set true again only once a token is known to be valid
	 * or has just been saved.
	 */
	protected boolean isTokenOK = true;





	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		registerActivityReceiver();
	}

	// Closes this activity when the app-wide close broadcast arrives
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.hong.xing.cheng.xin.close")) {
				finish();
			}
		}

	};
	@Override
	protected void onDestroy() {
			unregisterReceiver(broadcastReceiver);
		super.onDestroy();
		// dismissDialog also sets the field to null, so a second call is harmless.
		dismissDialog();
	}

	private void registerActivityReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.hong.xing.cheng.xin.close");
		registerReceiver(broadcastReceiver, filter);
	}


	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}




	public void startBActivitySimple(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}


	 @Override
	    public void onResume() {
	        super.onResume();
	        MobclickAgent.onResume(this);
	        JPushInterface.onResume(this);
	    }
	     
	 @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
	        JPushInterface.onPause(this);
	    }

	protected int tryTime = 0;
	protected void validToken() {
		isTokenOK = false;
		XLog.logi("validtoken");
		if (SPUtils.getToken(context) != null){
			apptoken = SPUtils.getToken(context);
			// validTime is compared in seconds, so the current time in milliseconds is divided by
			// 1000; e.g. 1700000000500 ms becomes 1700000000.
			long validTime = apptoken.getValidTime();
			long curSecond =new Date().getTime()/1000;
			XLog.logd("validTime=" + validTime);  
			XLog.logd("curSecond=" + curSecond);
			XLog.logd("expireIn=" + apptoken.getExpires_in());
			XLog.logd("*****************************");
			XLog.logd("start:" + apptoken.getStartTime());
			XLog.logd("stop:" + apptoken.getStopTime());
			XLog.logd("now:" + DateUtils.getDateWholeString(new Date()));
			// A time equal to validTime counts as expired and triggers a fetch.
			if(curSecond < validTime){
				XLog.logd("当前token有效");
				isTokenOK = true;
			} else{
				getToken("getToken");
			}
		} else {
			getToken("getToken");
		}
	}
	
	/**
	 * tag is passed unchanged to afterGetToken, so an overriding subclass can tell which action to
	 * resume.
	 */
	protected void getToken(final String tag) {
		ApiService.getToken(new XHttpResponse(context, "getToken") {

			@Override
			public void onServiceSuccess(String response) {
				TokenResult result = GsonUtils.fromJson(response, TokenResult.class);
				apptoken = result.getData();
				SPUtils.saveToken(apptoken,BaseActivity.this.context);
				isTokenOK = true;
				XLog.logi("settoken");
				afterGetToken(tag);
			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(BaseActivity.this.context, "认证失败");
				isTokenOK = false;
			}

			@Override
			public void onServiceTokenError() {
				XToast.show(BaseActivity.this.context, "认证失败");
				isTokenOK = false;
			}

		});

	}
	/**
	 * Does nothing here; it runs only after a successful fetch, not when the stored token was
	 * still valid.
	 */
	public void afterGetToken(String tag){
    	
    }
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the first touch of a gesture is checked; the event is always passed on to the
		// normal dispatch.
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			View v = getCurrentFocus();
			if(isShouldHideKeyboard(v,ev)){
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	// True when the focused EditText was touched outside its bounds
	private boolean isShouldHideKeyboard(View v,MotionEvent event){
		boolean hide = false;
		if (v!=null&&(v instanceof EditText)) {
			int[] location = new int[2];
			v.getLocationInWindow(location);
			int left = location[0],top = location[1],bottom = top + v.getHeight(),right = left + v.getWidth();
			// Touches exactly on an edge count as outside, because the comparisons are strict.
			if(event.getX() > left && event.getX() < right 
					&&event.getY() > top && event.getY() < bottom){
					hide = false;
			}else{
				hide = true;
			}
		}
		return hide;
	}
	
	private void hideKeyboard(IBinder token){
		if(token != null){
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
