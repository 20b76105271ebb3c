/*
 * Reports a lost school card for one of the user's children. onCreate selects the user's first
 * child, makes it the default, and initData loads that child's card info into cci, which resetView
 * shows. With two or more children, the name row opens a picker, and picking a child reruns
 * initData. sendCode asks the server to text a code to cci's phone and starts a countdown, driven
 * by a daemon Timer through the Handler on the UI thread. sureBtn submits the typed code with the
 * selected child's sid.
 */
package com.evladex.ding.dong.tuoguan.activity.schoolcard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

import java.util.Timer;
import java.util.TimerTask;

public class MissSchoolCardActivity extends BaseAnnotationActivity {

	/**
	 * phoneTv is bound to the moneyTv view, but it receives the bound phone number in resetView
	 * and is cleared when a load fails.
	 */
	@ViewInject(R.id.moneyTv)
	private TextView phoneTv;
	@ViewInject(R.id.cardNumTv)
	private TextView cardNumTv;
	@ViewInject(R.id.nameTv)
	private TextView nameTv;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.codeTv)
	private TextView codeTv;
	@ViewInject(R.id.codeEt)
	private TextView codeEt;
	@OnClick(R.id.back)
	public void back(View v){
		finish();
	}
	@OnClick(R.id.childNameLayout)
	public void nameclick(View v){
		showChildSelct();
	}
	/**
	 * With exactly one child there is nothing to choose, because onCreate already selected it;
	 * only two or more children get the picker dialog.
	 */
	private void showChildSelct() {
		if (App.user.getChildren() == null
				|| App.user.getChildren().size() == 0) {
			XToast.show(context, "当前用户角色无孩子信息，请确认信息");
			return;
		}

		if (App.user.getChildren().size() == 1) {
			return;
		}

		final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_child_select, null);
		roleDialog.setContentView(view);

		ListView listview = (ListView) view.findViewById(R.id.roleListView);
		ChildSelectAdapter adapter = new ChildSelectAdapter(context,
				App.user.getChildren());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				roleDialog.dismiss();
				// position indexes the same App.user.getChildren() list the adapter displays, so
				// the tapped row and the chosen child match; the child is stored as default before
				// initData reloads its card.
				children=App.user.getChildren().get(position);
				App.user.setDefaultChild(children);
				initData();
			}
		});
		
		roleDialog.show();

	}
	@OnClick(R.id.sendCode)
	public void sendCode(View v) {
		// The phone number comes from cci, so nothing is sent until initData has loaded the chosen
		// child's card info.
		if (cci == null) {
			return;
		}
		// "loss" is passed as the captcha purpose; the countdown starts only after the server
		// reports success, so a failed send leaves the button usable.
		ApiService.captcha(context, cci.getPhone(), "loss", new XHttpResponse(
				context, "captcha") {

			@Override
			public void onServiceSuccess(String response) {
				startMSGCounterDown();
				 XToast.show(context, "短信已发送");
			}

			@Override
			public void onServiceFail(String errorMsg) {
				XToast.show(context, errorMsg);
			}

		});
	}
	@OnClick(R.id.btnSure)
	public void sureBtn(View v){
		// The loss report needs only the selected child's sid and the typed code; cci is not
		// consulted here.
		if (children==null) {
			XToast.show(context, "当前无孩子信息");
			return;
		}
		
		String code=codeEt.getText().toString();
		if (code.length()==0) {
			XToast.show(context, "请填写验证码");
			return;
		}
		
		// The outcome is only shown as a toast; the code field and any running countdown are left
		// as they are.
		ApiService.cardMiss(context, children.getSid(), code, new XHttpResponse(this, "校园卡挂失") {
			
			@Override
			public void onServiceSuccess(String response) {
				XToast.show(context, "挂失成功");
			}
			
			@Override
			public void onServiceFail(String errorMsg) {
				XToast.show(context, "挂失失败");
			}
		});
	}
	
	/**
	 * Shows a one-button dialog sized to 80% of the screen width; a 1080 px wide display, for
	 * example, gives lp.width = 864.
	 */
	private void showMissAlert(){
		final Dialog dialog = new Dialog(this,R.style.DialogTheme);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_schoolcard_miss,
				null);
		dialog.setContentView(view);
		view.findViewById(R.id.sureBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		WindowManager wm = (WindowManager)this  
		        .getSystemService(Context.WINDOW_SERVICE);  
		  
		int width = wm.getDefaultDisplay().getWidth();  
		
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (width*0.8); // 宽度
		dialogWindow.setAttributes(lp);
		
		dialog.show();
	}
	
	
	
	/**
	 * children is the child currently shown, and cci is the card info from its last successful
	 * load.
	 */
	private Children children;
	private ChildCardInfo cci;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miss_schoolcard);
		// Without children the screen stays open with empty views, and initView and initData are
		// skipped because both read children.
		if (App.user.getChildren()==null||App.user.getChildren().size()==0) {
			XToast.show(context, "当前用户角色无孩子信息，请确认信息");
			return;
		}
		children=App.user.getChildren().get(0);
		App.user.setDefaultChild(children);
		initView();
		initData();
	}

	private void initView() {
		nameTv.setText(children.getSname());
		titleTv.setText("挂失");
	}




	private void initData() {
		ApiService.getCardBindChildInfo(context, children.getSid(), new XHttpResponse(this,
				"获取校园卡信息") {

			@Override
			public void onServiceSuccess(String response) {
				// cci is replaced by the response's data, and resetView then reads the name, card
				// number and phone from it.
				ChildCardInfoResult result = GsonUtils.fromJson(response,
						ChildCardInfoResult.class);
				cci = result.getData();
				resetView();
			}

			@Override
			public void onServiceFail(String errorMsg) {
				// Drops the previous child's card, so no code goes to its phone and the screen
				// shows the chosen child without a card.
				cci = null;
				nameTv.setText(children.getSname());
				cardNumTv.setText("");
				phoneTv.setText("");
				XToast.show(context, errorMsg);
			}
		});
	}

	protected void resetView() {
		nameTv.setText(cci.getSname());
		cardNumTv.setText("校园卡卡号: "+cci.getCardnum());
		phoneTv.setText("绑定"+""+"手机号: "+cci.getPhone());
	}

	/**
	 * Tags the once-per-second tick message; the Handler ignores any other what value.
	 */
	private static final int MSG_TIMER = 0x12d;
	/**
	 * Seconds left before another code can be requested; only resetAuthCode restores it to 60.
	 */
	private int couterdown = 60;
	private Timer timer;
	/**
	 * The Handler is created with the activity on the main thread, so handleMessage runs there and
	 * may touch codeTv, while the TimerTask runs on the timer thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_TIMER:
				// The counter is decremented before display: the first tick at 0 ms shows 59, the
				// sixtieth shows 0, and the sixty-first drops it to -1 and resets, about 60
				// seconds in all.
				couterdown--;
				Log.i("xin", "couterdown=" + couterdown);

				if (couterdown < 0) {
					resetAuthCode();
				} else {
					// 重置倒时时间
					codeTv.setClickable(false);
					codeTv.setText(couterdown + " (s)");
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Any earlier timer is cancelled first so that two timers never tick the same counter; new
	 * Timer(true) runs on a daemon thread, firing at once and then every 1000 ms.
	 */
	private void startMSGCounterDown() {
		if (timer != null) {
			timer.cancel();
		}
		codeTv.setClickable(false);
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			public void run() {
				// run executes on the Timer thread, so it posts to the handler instead of changing
				// codeTv directly.
				Message message = new Message();
				message.what = MSG_TIMER;
				handler.sendMessage(message);
			}
		}, 0, 1000);
	}

	/**
	 * Stops the ticks, makes codeTv clickable with its original label, and restores couterdown so
	 * the next send counts from 60 again.
	 */
	private void resetAuthCode() {
		if (timer != null) {
			timer.cancel();
		}
		codeTv.setClickable(true);
		codeTv.setText("发送验证码");
		couterdown = 60;
	}

	
}
