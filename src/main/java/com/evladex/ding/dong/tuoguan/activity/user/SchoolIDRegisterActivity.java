/*
 * Completes a school registration. It shows the School and the "pcd" text passed in, has the user
 * scan an equipment ID, and binds that ID to the phone. The confirm button stays hidden until a
 * scan returns RESULT_OK, so save can only be clicked once a scanned ID is on screen. save calls
 * schoolBindEquip and finishes with RESULT_OK on success. quit opens a dialog whose quit link
 * finishes with result code 11 instead, so the caller can tell the two outcomes apart. Token
 * errors lead to at most one getToken call per run of failures.
 */
package com.evladex.ding.dong.tuoguan.activity.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.entry.School;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

public class SchoolIDRegisterActivity extends BaseAnnotationActivity {
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	/**
	 * This is the request code for the scanner, and onActivityResult checks for it.
	 */
	private final static int eqIdscan_REQUEST = 107;
	@ViewInject(R.id.nameTv)
	private TextView nameTv;
	@ViewInject(R.id.ownerTv)
	private TextView ownerTv;
	@ViewInject(R.id.addrTv)
	private TextView addrTv;
	@ViewInject(R.id.detailAddrTv)
	private TextView detailAddrTv;
	@ViewInject(R.id.phoneEt)
	private EditText phoneEt;
	@ViewInject(R.id.sexTv)
	private TextView sexTv;
	@ViewInject(R.id.briefEt)
	private EditText briefEt;
	@ViewInject(R.id.equipIDTv)
	private TextView equipIDTv;
	@ViewInject(R.id.sureBtn)
	private Button sureBtn;
	@ViewInject(R.id.quitBtn)
	private Button quitBtn;

	@OnClick(R.id.backView)
	public void back(View v) {
		finish();
	}

	@OnClick(R.id.scanBtn)
	public void scan(View v) {
		Intent intent = new Intent(context, CaptureActivity.class);
		intent.putExtra("scanType", "equip");
		intent.putExtra("phone", phone);
		// The scanner is started in "equip" mode with the phone and an empty pass; its "result"
		// extra is read in onActivityResult.
		intent.putExtra("pass", "");
		startActivityForResult(intent, eqIdscan_REQUEST);
	}

	@OnClick(R.id.quitBtn)
	public void quit(View v) {
		showHowToDialog();
	}

	@OnClick(R.id.sureBtn)
	public void save(View v) {
		// The request sends whatever equipIDTv currently shows; that text is filled only by a scan
		// result.
		ApiService.schoolBindEquip(context, phone, equipIDTv.getText().toString(),
				new XHttpResponse(context, "forget") {
					@Override
					public void onServiceSuccess(String result) {
						XToast.show(context, "恭喜您完成注册！！");
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onServiceFail(String result) {
						// On failure a fixed message asks the user to check the device number; the
						// server's text is not shown.
						XToast.show(context, "绑定设备失败，请确认设备号正确无误");
					}

					@Override
					public void onServiceTokenError() {
						// The first token error sets tryTime to 1 and requests a token; a second
						// error resets it to 0 and shows a network toast.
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

	private School school;
	private String pcd;
	private String phone;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_registerid);
		Intent mIntent = getIntent();
		// school must be present, because initView calls its getters directly.
		school = (School) mIntent.getSerializableExtra("school");
		pcd = mIntent.getStringExtra("pcd");
		phone = mIntent.getStringExtra("phone");
		initView();
		initData();
	}

	private void initData() {
	}

	private void initView() {
		titleTv.setText("欢迎加入叮咚校外");
		nameTv.setText(school.getComname());
		ownerTv.setText(school.getComusername());
		addrTv.setText(pcd);
		detailAddrTv.setText(school.getComaddress());
		// The confirm button is hidden until onActivityResult reveals it after a successful scan.
		sureBtn.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both checks must pass; a cancelled scan leaves the ID text and the button as they were.
		if (resultCode == Activity.RESULT_OK && requestCode == eqIdscan_REQUEST) {
			equipIDTv.setText(data.getStringExtra("result"));
			sureBtn.setVisibility(View.VISIBLE);
		}
	}

	public void showHowToDialog() {
		final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_show_howtobuy, null);
		roleDialog.setContentView(view);
		TextView emailTv = (TextView) view.findViewById(R.id.emailTv);
		TextView telTv = (TextView) view.findViewById(R.id.telTv);
		TextView quitTv = (TextView) view.findViewById(R.id.quitTv);
		quitTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				roleDialog.dismiss();
				// Code 11 differs from RESULT_OK (-1), so the caller can tell that the user quit
				// without binding a device.
				setResult(11);
				finish();
			}
		});
		roleDialog.show();
	}
}
