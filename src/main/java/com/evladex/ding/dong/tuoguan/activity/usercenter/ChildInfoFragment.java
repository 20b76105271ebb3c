/*
 * Lists the signed-in user's children from App.user and lets the user open one, add one through a
 * card scan, or unbind one after entering an SMS code sent to the number from the child's
 * getStaffphone. Each returning activity triggers resetView, which re-reads App.user's children
 * into the adapter, and a successful unbind removes the child from that same list first. The code
 * button's countdown spans three members: startMSGCounterDown starts a Timer whose ticks are
 * posted to handler, handler decrements couterdown and relabels codeTv, and resetAuthCode stops
 * the timer and restores the button once the count drops below zero.
 */
package com.evladex.ding.dong.tuoguan.activity.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.fragment.BaseFragment;
import com.evladex.ding.dong.tuoguan.activity.user.CaptureActivity;
import com.evladex.ding.dong.tuoguan.adapter.ChildrenAdapter;
import com.evladex.ding.dong.tuoguan.entry.Children;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

import java.util.Timer;
import java.util.TimerTask;

public class ChildInfoFragment extends BaseFragment implements AdapterView.OnItemClickListener,ChildrenAdapter.ChildrenListener {
	
	private static final int SCAN_REQUEST = 103;
	private ChildrenAdapter adapter;
	
	/**
	 * Only one Timer runs at a time: startMSGCounterDown cancels any previous one first, otherwise
	 * two timers would both post ticks and the count would fall twice per second.
	 */
	private Timer timer;      //获取验证码定时器
	/**
	 * Seconds left on the code button; it goes back to 60 only in resetAuthCode.
	 */
	private int couterdown = 60;
	/**
	 * Points at the code label of the most recently opened unbind dialog, so countdown ticks
	 * update that dialog.
	 */
	private TextView codeTv;
	private static final int MSG_TIMER = 301;
	
	/**
	 * Created on the thread that builds the fragment, so ticks posted from the Timer's background
	 * thread are handled there and can touch views. Starting at 60, the first tick shows 59, the
	 * sixtieth shows 0, and the sixty-first drops to -1 and resets the button.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_TIMER:
					couterdown --;
					Log.i("xin", "couterdown="+couterdown);
					if(couterdown < 0){
						resetAuthCode();
					} else {
						codeTv.setClickable(false);
						codeTv.setText(couterdown + " (s)");
					}
					break;
			}
		}
		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_info_child, null);
		initView(view);
		initData();
		return view;
	}

	private void initData() {
		
	}
	
	private void initView(View view) {
		view.findViewById(R.id.addLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addChild();
			}
		});
		// With no children the list gets no adapter, leaving adapter null, which resetView checks
		// for.
		if(App.user.getChildren() == null || App.user.getChildren().size() == 0){
			XToast.show(context, "当前用户名下无孩子信息，请检查角色");
		} else {
			ListView listview = (ListView) view.findViewById(R.id.listview);
			adapter = new ChildrenAdapter(context);
			adapter.setListener(this);
			adapter.setList(App.user.getChildren());
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(this);
		}
	}
	
	private void addChild() {
		Intent intent = new Intent(context,CaptureActivity.class);
		// The capture screen receives the scan mode, the user's phone and an empty pass as extras.
		intent.putExtra("scanType", "card");
		intent.putExtra("phone", App.user.getPhone());
		intent.putExtra("pass", "");
		startActivityForResult(intent,SCAN_REQUEST);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// Position indexes App.user's list directly, which lines up with the rows because the
		// adapter was given that same list.
		Children children = App.user.getChildren().get(position);
		Intent intent = new Intent(context,ChildInfoActivity.class);
		intent.putExtra("child", children);
		startActivityForResult(intent,555);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes for any request code or result, covering both the scan flow and the detail
		// screen, either of which may have changed App.user's children.
		resetView();
	}

	private void resetView() {
		// the adapter only exists when the user had children at startup
		if(adapter == null){
			return;
		}
		adapter.setList(App.user.getChildren());
		adapter.notifyDataSetChanged();
	}
	

	@Override
	public void deleteChild(final Children child) {
		// A user must keep at least one child, so the last one cannot be unbound.
		if(App.user.getChildren().size() == 1){
			XToast.show(context, "最后一个孩子信息不能删除");
		} else {
			showSimpleDialog(child);
		}
	}

	/**
	 * 解绑孩子验证码弹窗
	 */
	private void showSimpleDialog(final Children child) {
		final Dialog dialog = new Dialog(context, R.style.DialogTheme);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_code_author, null);
		TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
		titleTv.setText("请从孩子家长处获取验证码确认");
		final EditText codeEt = (EditText) view.findViewById(R.id.codeEt);
		codeTv = (TextView) view.findViewById(R.id.codeTv);
		View sureView = view.findViewById(R.id.sureView);
		View cancelView = view.findViewById(R.id.cancelView);
		sureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = codeEt.getText().toString();
				// An empty code keeps the dialog open; otherwise it closes before the unbind
				// request is sent.
				if(code.length() == 0){
					XToast.show(context, "请输入短信验证码");
				} else {
					dialog.dismiss();
					deleteChildAction(child,code);
				}
			}
		});
		codeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCode(child);
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Dialog width is 80% of the display width, so 1080 pixels gives 864.
		lp.width = (int) (width*0.8);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}
	
	
	protected void getCode(Children child) {
		ApiService.captcha(context, child.getStaffphone(), "childunbind", new XHttpResponse(context,"获取验证码"){

			@Override
			public void onServiceSuccess(String response) {
				XToast.show(context, "短信已发送孩子家长");
				// The countdown starts only after the server accepts the request, so a failed send
				// leaves the button clickable.
				startMSGCounterDown();
			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}
			
		});
	}
	
	private void deleteChildAction(final Children child,String code) {
		ApiService.userChildUnbind(context, child.getSid(),code,new XHttpResponse(context, "解绑孩子") {

			@Override
			public void onServiceSuccess(String response) {
				XToast.show(context, "解绑孩子成功");
				// Removes the child from the shared cached list via List.remove(Object), which
				// matches by equals, before the adapter is refreshed from that list.
				App.user.getChildren().remove(child);
				resetView();
			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}

		});
	}
	
	private void startMSGCounterDown() {
		if(timer != null){
			timer.cancel();
		}
		codeTv.setClickable(false);
		// A daemon timer that fires at once and then every second, so the first tick takes the
		// label straight to 59 (s).
		timer = new Timer(true);
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				Message message = new Message();
				message.what = MSG_TIMER;
				handler.sendMessage(message);
			}
		};
		timer.schedule(task, 0, 1000);
	}
	
	private void resetAuthCode() {
		if(timer != null){
			timer.cancel();
		}
		codeTv.setClickable(true);
		codeTv.setText("发送验证码");
		// Restoring 60 here lets the next countdown start from the full count.
		couterdown = 60;
	}

}
