/*
 * Shows the welcome layout, writes the launcher icon to a file if it is not there yet, then waits
 * two seconds and picks the next screen. Stored ad info leads to AdActivity. Otherwise stored
 * credentials start an automatic login, and with no stored credentials LoginActivity opens with
 * "isLogout" set. A successful login puts the user in App.user, resumes JPush, tags the push
 * registration with the user's role ids and opens MainActivity. A token error allows one token
 * refresh through getToken, whose outcome arrives in afterGetToken; a second error, or a failed
 * login, falls back to the login screen.
 */
package com.evladex.ding.dong.tuoguan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.user.LoginActivity;
import com.evladex.ding.dong.tuoguan.entry.AdInfo;
import com.evladex.ding.dong.tuoguan.entry.LoginInfo;
import com.evladex.ding.dong.tuoguan.entry.Role;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.entry.jsondata.LoginResult;
import com.evladex.ding.dong.tuoguan.utils.XPushUtils;
import com.evladex.ding.dong.tuoguan.utils.general.SPUtils;
import com.evladex.ding.dong.tuoguan.utils.general.XContants;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * 应用欢迎界面
 * </p>
 */
public class WelcomeActivity extends BaseActivity {
	/**
	 * Read from preferences only when the delayed task runs; any non-null value sends the user to
	 * the ad screen before login is considered.
	 */
	private AdInfo adinfo;

	/**
	 * Holds the single delayed routing task posted in onCreate, so onDestroy can cancel it.
	 */
	private Handler handler = new Handler();

	/**
	 * Must be set before login() is called, since login() reads the name and password from it
	 * without a null check.
	 */
	private LoginInfo info;

	/**
	 * 初始化JPush，这里主要是打印一下日志
	 */
	private void initJPush() {
		XLog.logd("init jpush");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every pending callback, so if the activity is destroyed within the
		// two seconds the routing task never starts another screen.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_welcome);
		// Runs on the UI thread before the delay is posted, so the icon file is written (or found)
		// before any routing happens.
		checkImage();
		initJPush();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				adinfo = SPUtils.getAdInfo(context);
				if (adinfo != null) {
					startBActivitySimple(AdActivity.class);
					finish();
				} else {
					// 获取存储的登录信息
					info = SPUtils.getLoginInfo(context);
					// 存储中有，自动登录
					if (info != null) {
						// The activity stays open here; one of the login callbacks or
						// afterGetToken finishes it later.
						login();
					} else {
						// 存储中没有直接进入登录界面
						Intent intent = new Intent(context, LoginActivity.class);
						// Every route to LoginActivity in this class passes "isLogout" as true.
						intent.putExtra("isLogout", true);
						startActivity(intent);
						finish();
					}
				}
			}
		}, 2000);
	}

	/**
	 * 校验launcher的图片已经保存进文件了
	 */
	private void checkImage() {
		saveBitmap();
	}

	/**
	 * 将launcher图标保存
	 */
	public void saveBitmap() {
		File f = new File(XContants.ICONIMAGE);
		// 判断文件是否已经存在
		if (f.exists()) {
			XLog.logd("文件已经存在 path=" + XContants.ICONIMAGE);
		} else {
			try {
				f.createNewFile();
				Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);
				FileOutputStream out = new FileOutputStream(f);
				// PNG is lossless, so Bitmap.compress ignores the quality value of 90.
				bm.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				out.close();
				XLog.logd("已经保存");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				XLog.loge("FileNotFoundException");
			} catch (IOException e) {
				e.printStackTrace();
				XLog.loge("IOException");
			}
		}
	}

	private void login() {
		String loginName = info.getLoginName();
		String loginPass = info.getLoginPass();
		XLog.logi("md5pass(loginPass)=***");
		ApiService.loginv2(context, loginName, loginPass, new XHttpResponse(context, "login") {

			@Override
			public void onServiceTokenError() {
				// tryTime is 0 on the first token error, so the token is fetched again with tag
				// "login" and login resumes in afterGetToken; if login hits a token error again,
				// tryTime is 1 and the user goes to the login screen.
				if (WelcomeActivity.this.tryTime == 0) {
					WelcomeActivity.this.tryTime++;
					// 重新去获取Token
					WelcomeActivity.this.getToken("login");

				} else {
					Intent intent = new Intent(WelcomeActivity.this.context, LoginActivity.class);
					intent.putExtra("isLogout", true);
					startActivity(intent);
					finish();
				}
			}

			@Override
			public void onServiceSuccess(String json) {
				XLog.logi(json);
				// 启动极光推送
				JPushInterface.resumePush(getApplicationContext());
				LoginResult result = GsonUtils.fromJson(json, LoginResult.class);

				// 暂存用户信息
				User user = result.getData();
				App.user = user;
				Set<String> tags = new HashSet<String>();
				// Each role's rid becomes a string tag, and the set drops repeats, e.g. rids 2, 2
				// and 5 give the tags "2" and "5".
				for (int i = 0; i < user.getRoles().size(); i++) {
					Role role = user.getRoles().get(i);
					tags.add(role.getRid() + "");
				}
				XPushUtils.setJPushAliasTag(WelcomeActivity.this.context, user.getUserid(), tags);

				// 进入主界面
				startBActivitySimple(MainActivity.class);
				finish();
			}

			@Override
			public void onServiceFail(String msg) {
				// The server's message is shown before falling back to manual login.
				XToast.show(WelcomeActivity.this.context, msg);
				Intent intent = new Intent(WelcomeActivity.this.context, LoginActivity.class);
				intent.putExtra("isLogout", true);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void afterGetToken(String tag) {
		// When the refreshed token is good, login() runs again, and a further token error there
		// ends on the login screen because tryTime is no longer 0.
		if (isTokenOK) {
			// 重新去登录
			login();
		} else {
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("isLogout", true);
			context.startActivity(intent);
			finish();
		}
	}

}
