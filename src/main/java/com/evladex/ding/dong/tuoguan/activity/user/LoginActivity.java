/*
 * Signs a parent in with phone and password, or with a trial account fetched from the server, and
 * routes each outcome of the login call. login(View) validates input, login() hashes the password
 * with MD5, and loginaction sends it. On success the user's role ids become push tags, the
 * credentials are saved, and gotoMain stores the user in App.user. A pre-register reply opens
 * CaptureActivity to scan a card, and a token error fetches a new token once, after which
 * afterGetToken repeats the last attempt. Results from the code and scan screens fill the fields
 * and log in again.
 */
package com.evladex.ding.dong.tuoguan.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.activity.MainActivity;
import com.evladex.ding.dong.tuoguan.adapter.RoleSelectAdapter;
import com.evladex.ding.dong.tuoguan.entry.LoginInfo;
import com.evladex.ding.dong.tuoguan.entry.Role;
import com.evladex.ding.dong.tuoguan.entry.TryResult;
import com.evladex.ding.dong.tuoguan.entry.TryUser;
import com.evladex.ding.dong.tuoguan.entry.TryUserList;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.entry.jsondata.LoginResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.XPushUtils;
import com.evladex.ding.dong.tuoguan.utils.general.Regex;
import com.evladex.ding.dong.tuoguan.utils.general.SPUtils;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.general.XUtils;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoginActivity extends BaseAnnotationActivity {
	/** 当前用户是否注销后的状态，登录不同处理方式 **/
	private boolean isLogout;
	/** 启动新窗口回调标识 **/
	private static final int CODE_REQUEST = 102;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.phoneEt)
	private EditText phoneEt;
	@ViewInject(R.id.passEt)
	private EditText passEt;
	@ViewInject(R.id.leftIV)
	private ImageView leftIV;
	@ViewInject(R.id.regist)
	private TextView registTv;
	private static final int SCAN_REQUEST = 103;

	@OnClick(R.id.loginBtn)
	public void login(View v) {
		XLog.logd("loginBtn");
		String phone = phoneEt.getText().toString();
		String pass = passEt.getText().toString();
		// The phone must pass Regex.isMobileNO before the empty-password check; failing either
		// shows a toast and sends no request.
		if (!Regex.isMobileNO(phone)) {
			XLog.logd("手机号验证失败");
			XToast.show(context, "请输入11位手机号码");
			return;
		}
		if (pass.length()==0){
			XToast.show(context, "请输入密码");
			return;
		}
		login();
	}

	private void login() {
		// Reads the fields rather than taking arguments, so onActivityResult can fill the fields
		// and call this directly.
		String phone = phoneEt.getText().toString();
		String pass = passEt.getText().toString();
		// 前台md5加密密码后登录
		String md5Pass = XUtils.md5(pass);
		loginaction(phone, md5Pass);
	}

	/** 取到新token后重试的登录信息（体验帐号的不在输入框里） **/
	private String retryPhone, retryMd5Pass;

	private void loginaction(final String phone, final String md5Pass) {
		retryPhone = phone;
		retryMd5Pass = md5Pass;
		ApiService.loginv2(context, phone, md5Pass, new XHttpResponse(context,"login") {
			@Override
			public void onServiceSuccess(String response) {
				// Resumes JPush, then registers the user id as alias and each role's rid as a tag;
				// the set drops duplicate rids, e.g. roles with rids 5, 5 and 7 give the tags "5"
				// and "7".
				JPushInterface.resumePush(getApplicationContext());
				LoginResult result = GsonUtils.fromJson(response,
						LoginResult.class);
				User user = result.getData();
				Set<String> tags = new HashSet<String>();
				for (int i = 0; i < user.getRoles().size(); i++) {
					Role role = user.getRoles().get(i);
					tags.add(role.getRid() + "");
				}
				XPushUtils.setJPushAliasTag(context, user.getUserid(), tags);
				// 用户数据
				LoginInfo info = new LoginInfo(phone, md5Pass);
				// The stored LoginInfo holds the MD5 hash, not the typed password.
				SPUtils.saveLoginInfo(info, context);
				// 直接进入相关联的孩子，不在多角色选择
				gotoMain(user);
			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}

			@Override
			public void onServicePreRegister() {
				// Sends the phone and the plain typed password to the scanner; they come back in
				// the result so onActivityResult can refill the fields and log in. On a trial
				// login the phone is the trial account's while the password is whatever is in the
				// field.
				Intent intent = new Intent(context, CaptureActivity.class);
				intent.putExtra("scanType", "card");
				intent.putExtra("phone", phone);
				intent.putExtra("pass", passEt.getText().toString());
				startActivityForResult(intent, SCAN_REQUEST);
			}

			@Override
			public void onServiceTokenError() {
				// tryTime allows one token refresh: the first error increments it and requests a
				// token tagged "login", and a second error resets it to 0 and shows a network
				// toast.
				if (tryTime==0){
					tryTime++;
					getToken("login");
				}else{
					tryTime=0;
					XToast.show(context,"请检查网络连接");
				}
			}
		});
	}

	/**
	 * Lists the user's roles; a tap makes that role the default and continues through gotoMain as
	 * a direct login does.
	 */
	protected void showRoleSelectList(final User user) {
		// 选择角色
		final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_role_select, null);
		roleDialog.setContentView(view);
		TextView userNameTv = (TextView) view.findViewById(R.id.userNameTv);
		userNameTv.setText(phoneEt.getText().toString() + "用户");

		ListView listview = (ListView) view.findViewById(R.id.roleListView);
		RoleSelectAdapter adapter = new RoleSelectAdapter(context,
				user.getRoles());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				Role role = user.getRoles().get(position);
				user.setDefaultRole(role);
				gotoMain(user);
			}
		});
		roleDialog.show();
	}

	@OnClick(R.id.enterIV)
	public void enter(View v) {
		tryuser();
	}

	private void tryuser() {
		ApiService.tryLogin(context, new XHttpResponse(context,"tryuserlogin") {

			@Override
			public void onServiceSuccess(String response) {
				TryResult result = GsonUtils.fromJson(response,
						TryResult.class);
				TryUserList data = result.getData();
				List<TryUser> tryUsers = data.getDs();
				// Only the first trial account is used and an empty list shows a toast. Its
				// password goes to loginaction as the server sent it, without XUtils.md5.
				if (tryUsers.size()>0){
					TryUser tryuser = tryUsers.get(0);
					loginaction(tryuser.getPhone(),tryuser.getPassword());
				}
				else{
					XToast.show(context,"体验帐号暂时不开放");
				}
			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}
		});
	}

	@OnClick(R.id.forgetTv)
	public void forget(View v) {
		XLog.logd("forget");
		Intent intent = new Intent(this, AuthorCodeActivity.class);
		// user_type 2 here and 1 in regist pick the AuthorCodeActivity flow; both report back
		// under CODE_REQUEST.
		intent.putExtra("user_type", 2);
		startActivityForResult(intent, CODE_REQUEST);
	}

	@OnClick(R.id.registTv)
	public void regist(View v) {
		XLog.logd("regist");
		Intent intent = new Intent(this, AuthorCodeActivity.class);
		intent.putExtra("user_type", 1);
		startActivityForResult(intent, CODE_REQUEST);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		isLogout = getIntent().getBooleanExtra("isLogout", false);

		leftIV.setImageResource(R.drawable.logo);
		titleTv.setText(R.string.logintitle);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 11 from any child screen starts a trial login. It is checked apart from the
		// branch below, which needs RESULT_OK (-1).
		if (resultCode==11){
			tryuser();
		}
		// requestCode 发出activity CODE
		// resultCode 返回码,成功为RESULT_OK值为-1,失败为RESULT_CANCELED值为0
		if (resultCode == RESULT_OK
				&& (requestCode == CODE_REQUEST || requestCode == SCAN_REQUEST)) {
			// 准备自动登录
			phoneEt.setText(data.getStringExtra("phone"));
			// On RESULT_OK from either request, the returned phone and plain password go into the
			// fields, and login() hashes and sends them.
			passEt.setText(data.getStringExtra("pass"));
			login();
		}
	}

	private void gotoMain(User user) {
		// The user is kept in App.user before leaving. When isLogout was passed in the intent,
		// MainActivity is started; otherwise RESULT_OK goes back to the activity that started this
		// one.
		App.user = user;
		// 点注销后跳转的登录界面直接进入主页面
		if (isLogout) {
			Intent intent = new Intent(context, MainActivity.class);
			startActivity(intent);
			finish();
		} 
		else
		{
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void afterGetToken(String tag) {
		// Runs after a token request; the saved credentials are sent again only when isTokenOK is
		// set, so a failed refresh ends the retry.
		if (isTokenOK)
			loginaction(retryPhone, retryMd5Pass);
	}

}
