/*
 * An alternate notice detail screen. It reads nid and ischool from the intent, fetches the notice,
 * then fills in the header, sender, time, title and body, and appends one ImageView per attached
 * file below the body. The call and SMS buttons are hidden when ischool is true, and before use
 * the teacher's number must pass Regex.isMobileNO. The back button and the system back key both
 * finish the screen with RESULT_OK.
 */
package com.evladex.ding.dong.tuoguan.activity.notice;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.entry.ImageFile;
import com.evladex.ding.dong.tuoguan.entry.NoticeDetail;
import com.evladex.ding.dong.tuoguan.entry.jsondata.NoticeDetailResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.Regex;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NoticeDetailActivity2 extends BaseAnnotationActivity {
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.headTitleTv)
	private TextView headTitleTv;
	@ViewInject(R.id.phoneIV)
	private View phoneIV;
	@ViewInject(R.id.msgIV)
	private View msgIV;
	@ViewInject(R.id.rightTV)
	private TextView rightTV;
	@ViewInject(R.id.fromTv)
	private TextView fromTv;
	@ViewInject(R.id.timeTv)
	private TextView timeTv;
	@ViewInject(R.id.noticeTitleTv)
	private TextView noticeTitleTv;

	@ViewInject(R.id.contentTv)
	private TextView contentTv;

	@ViewInject(R.id.contentView)
	private LinearLayout contentView;

	@OnClick(R.id.goBack)
	public void back(View v) {
		onBackPressed();
	}

	@OnClick(R.id.phoneIV)
	public void phone(View v) {
		// A number that fails Regex.isMobileNO shows a toast and launches nothing.
		if (!Regex.isMobileNO(detail.getTphone())) {
			XToast.show(context, "号码无效");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ detail.getTphone()));
		// ACTION_CALL needs the CALL_PHONE permission; without it granted, the intent falls back
		// to ACTION_DIAL, which opens the dialer.
		if (checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			intent.setAction(Intent.ACTION_DIAL);
		}
		startActivity(intent);
	}

	@OnClick(R.id.msgIV)
	public void message(View v) {
		if (!Regex.isMobileNO(detail.getTphone())) {
			XToast.show(context, "号码无效");
			return;
		}
		Uri smsToUri = Uri.parse("smsto:" + detail.getTphone());
		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);
		mIntent.putExtra("sms_body", "");
		startActivity(mIntent);
	}

	private String nid;

	private boolean ischool;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_detail);
		// initView reads the intent extras, so it must run before getData uses nid.
		initView();
		getData();
	}

	private void initView() {
		nid = getIntent().getStringExtra("nid");
		// ischool defaults to false, so the call and SMS buttons are shown unless the caller
		// passes true.
		ischool = getIntent().getBooleanExtra("ischool", false);
		titleTv.setText("通知");
		options = App.getImageLoadOptions();
	}

	private void getData() {
		ApiService.noticeDetail(context, nid, new XHttpResponse(context,
				"获取通知详情") {
			@Override
			public void onServiceSuccess(String response) {
				NoticeDetailResult result = GsonUtils.fromJson(response,
						NoticeDetailResult.class);
				detail = result.getData();
				resetView();
			}

			// A failure is ignored, so the views keep whatever the layout defines.
			@Override
			public void onServiceFail(String error) {
			}
		});
	}

	private NoticeDetail detail;

	protected void resetView() {
		headTitleTv.setText(detail.getDepname());
		fromTv.setText("来自:" + detail.getDepname() + "  " + detail.getTname());
		timeTv.setText("时间:" + detail.getDate());
		noticeTitleTv.setText("标题:" + detail.getTitle());
		// Concatenating an empty string turns a null body into the text "null".
		contentTv.setText(detail.getContent() + "");
		if (ischool) {
			// INVISIBLE rather than GONE keeps the buttons' space in the layout.
			phoneIV.setVisibility(View.INVISIBLE);
			msgIV.setVisibility(View.INVISIBLE);
		} else {
			phoneIV.setVisibility(View.VISIBLE);
			msgIV.setVisibility(View.VISIBLE);
		}
		// A null file list adds no images. Otherwise each file is appended in list order, centred
		// horizontally with a 10-pixel top margin, and loaded into its view by ImageLoader with
		// the shared options.
		List<ImageFile> files = detail.getFiles();
		if (files != null) {
			for (ImageFile imageFile : files) {
				ImageView iv = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				params.setMargins(0, 10, 0, 0);
				iv.setLayoutParams(params);
				ImageLoader.getInstance().displayImage(imageFile.getUrl(), iv, options);
				contentView.addView(iv);
			}
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}

}
