/*
 * Shows one notice fetched by the id passed in the intent. onCreate binds the header and image
 * strip first, then requests the detail; on success the response is parsed, kept in the detail
 * field and drawn by resetView. Until then the image strip shows placeholders and the call and SMS
 * handlers do nothing, because detail is null. Tapping an image opens the picture viewer at that
 * position. The delete icon opens a full-screen popup whose header row sends the delete request
 * and finishes the screen with RESULT_OK.
 */
package com.evladex.ding.dong.tuoguan.activity.notice;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.activity.classgroup.PictrueActivity;
import com.evladex.ding.dong.tuoguan.adapter.MShowAdapter;
import com.evladex.ding.dong.tuoguan.entry.ImageFile;
import com.evladex.ding.dong.tuoguan.entry.NoticeDetail;
import com.evladex.ding.dong.tuoguan.entry.jsondata.NoticeDetailResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.view.HoriGridView;

import java.util.ArrayList;

public class NoticeDetailActivity extends BaseAnnotationActivity implements
		AdapterView.OnItemClickListener{
	@ViewInject(R.id.leftIV)
	private ImageView backIv;
	@ViewInject(R.id.middleLayout)
	private View middleLayout;
	@ViewInject(R.id.textTV)
	private TextView TitleTv;
	@ViewInject(R.id.imgIV)
	private ImageView titleIv;
	@ViewInject(R.id.text2TV)
	private TextView delNoticeTv;
	@ViewInject(R.id.img2IV)
	private ImageView delNoticeIv;

	private TextView titleTv;
	private TextView fromTv;
	private TextView teacherTv;
	private TextView dateTv;
	private TextView contentTv;

	@OnClick(R.id.img2IV)
	public void delNotice(View v) {
		// NoticePopWindow is an inner class, so the popup reads this activity's isown and can
		// finish it. A new popup is built on every tap, and a new window is not yet showing, so
		// showPopupWindow always takes its show branch here.
		NoticePopWindow menu=new NoticePopWindow(context, nid);
		menu.showPopupWindow(v);
	}

	@OnClick(R.id.leftIV)
	public void back(View v) {
		// RESULT_OK is returned on a plain back press as well, the same code that is set after a
		// successful delete.
		this.setResult(RESULT_OK);
		this.finish();
	}

	@OnClick(R.id.messageIv)
	public void message(View v) {
		// detail stays null until the request succeeds, so taps before that are ignored, as are a
		// missing or empty teacher phone.
		if (detail != null) {
			String tphone = detail.getTphone();
			if (tphone != null && detail.getTphone().length() != 0) {
				// The smsto: URI opens an SMS composer addressed to the teacher, with an empty
				// body.
				Uri smsToUri = Uri.parse("smsto:" + tphone);
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", "");
				startActivity(intent);
			}
		}
	}

	@OnClick(R.id.phoneIv)
	public void phone(View v) {
		if (detail != null) {
			String tphone = detail.getTphone();
			if (tphone != null && detail.getTphone().length() != 0) {
				// ACTION_CALL dials straight away instead of showing the dialer, so it needs the
				// CALL_PHONE permission. Without it granted, ACTION_DIAL shows the dialer instead.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ tphone));
				if (checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					intent.setAction(Intent.ACTION_DIAL);
				}
				startActivity(intent);
			}
		}
	}

	private NoticeDetail detail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_detail);
		Intent intent = getIntent();
		// isown defaults to 0 when the extra is absent, which later makes the delete option "0".
		nid = intent.getStringExtra("nid");
		isown = intent.getIntExtra("isown", 0);
		// initView must run before initData, because resetView uses the views and the adapter that
		// initView creates.
		initView();
		initData(nid);
	}

	private void initData(String nid) {
		ApiService.noticeDetail(context, nid, new XHttpResponse(this,
				"获取通知详情") {
			@Override
			public void onServiceSuccess(String response) {
				NoticeDetailResult result = GsonUtils.fromJson(response,
						NoticeDetailResult.class);
				detail = result.getData();
				resetView(detail);
			}

			// A failure changes nothing: the placeholders from initView stay and detail remains
			// null.
			@Override
			public void onServiceFail(String error) {

			}
		});
	}

	/**
	 * With no files the image strip is hidden. Otherwise the placeholder list is replaced by the
	 * file URLs, and the text fields are filled in either case.
	 */
	protected void resetView(NoticeDetail detail) {
		this.detail=detail;
		if(detail.getFiles()==null||detail.getFiles().size()==0){
			imageLayout.setVisibility(View.GONE);
		}else{
			// A new list is assigned to the field so that onItemClick hands the real URLs to the
			// viewer. For example, with 2 files the strip shows 2 items, and tapping the second
			// sends position 1.
			images = new ArrayList<String>();
			for (int i = 0; i < detail.getFiles().size(); i++) {
				ImageFile entry = detail.getFiles().get(i);
				String path = entry.getUrl();
				images.add(path);
				XLog.logd("i=" + i + ",path=" + path);
			}
			if (images == null || images.size() <= 0) {
				imageLayout.setVisibility(View.GONE);
			}
			mAdapter.setList(images);
			mAdapter.notifyDataSetChanged();
		}
		titleTv.setText(detail.getTitle());
		fromTv.setText("来自:" + detail.getDepname());
		teacherTv.setText(detail.getTname());
		dateTv.setText(detail.getDate());
		contentTv.setText(detail.getContent());
	}

	private void initView() {
		backIv.setImageResource(R.drawable.back);
		middleLayout.setVisibility(View.GONE);
		TitleTv.setText("通知详情");
		titleIv.setVisibility(View.GONE);

		// The label is blanked and made INVISIBLE, which keeps its layout space, so only the
		// delete icon is left to tap.
		delNoticeTv.setText(" ");
		delNoticeTv.setVisibility(View.INVISIBLE);
		delNoticeIv.setImageResource(R.drawable.del);

		// 20 placeholder entries give the horizontal grid items before data arrives; resetView
		// later replaces them or hides the strip.
		images = testImage();
		imageLayout = findViewById(R.id.imageLayout);
		horiGird = (HoriGridView) findViewById(R.id.imageGallery);
		mAdapter = new MShowAdapter(context, images, horiGird);
		horiGird.setAdapter(mAdapter);
		horiGird.setOnItemClickListener(this);
		
		// The arrow buttons hand paging over to HoriGridView's scroll methods.
		findViewById(R.id.arrowRight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				horiGird.scrollToNext();
			}
		});
		findViewById(R.id.arrowLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				horiGird.scrollToPre();
			}
		});

		// These text views are looked up by hand rather than injected, so they are only assigned
		// here, and resetView cannot run before initView.
		titleTv = (TextView) findViewById(R.id.titleTv);
		fromTv = (TextView) findViewById(R.id.fromTv);
		teacherTv = (TextView) findViewById(R.id.teacherTv);
		dateTv = (TextView) findViewById(R.id.dateTv);
		contentTv = (TextView) findViewById(R.id.contentTv);
	}

	private HoriGridView horiGird;
	private MShowAdapter mAdapter;
	private ArrayList<String> images;
	private View imageLayout;

	private int isown;
	private String nid;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The whole images list goes to the viewer along with the tapped index; before loading
		// finishes, that list is the 20 placeholders.
		Intent intent = new Intent(context, PictrueActivity.class);
		intent.putStringArrayListExtra("array", images);
		intent.putExtra("position", position);
		startActivity(intent);
	}

	// 占位列表，数据加载前填充图片列表
	private ArrayList<String> testImage() {
		// Each entry is a single space.
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < 20; i++) {
			list.add(" ");
		}
		return list;
	}
	
	/**
	 * 弹出的popWindow
	 */
	public class NoticePopWindow extends PopupWindow {
		@SuppressWarnings("deprecation")
		public NoticePopWindow(final Activity context) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View conentView = layoutInflater.inflate(
					R.layout.view_popup_delete, null);
			// The popup is sized to the full display width and height, so its mask layer covers
			// the whole screen.
			int h = context.getWindowManager().getDefaultDisplay().getHeight();
			int w = context.getWindowManager().getDefaultDisplay()
					.getWidth();
			// 设置弹出窗体的View
			this.setContentView(conentView);
			// 设置弹出窗体的宽
			this.setWidth(w);
			// 设置弹出窗体的高
			this.setHeight(h);
			// 设置弹出窗体可点击
			this.setFocusable(true);
			// With focus, outside touches and the background drawable set, touches outside the
			// popup and the back key can dismiss it.
			this.setOutsideTouchable(true);
			this.update();
			// The transparent ColorDrawable adds no colour to the background, so only the mask
			// dims the screen.
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			this.setBackgroundDrawable(dw);// 设置背景，不然Dimiss不起作用

			View maskView = conentView.findViewById(R.id.flMaskLayer);
			TextView hintTv = (TextView) conentView.findViewById(R.id.hintTv);
			hintTv.setText("删除该通知");
			// An alpha of 0.65 on the mask dims the activity behind the popup.
			maskView.setAlpha(0.65f);
			View.OnClickListener l = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.hintTv) {

					} else if (v.getId() == R.id.llSMS) {

					} else if (v.getId() == R.id.flMaskLayer) {
						dismiss();
					}
				}
			};
			conentView.findViewById(R.id.llCall).setOnClickListener(l);
			maskView.setOnClickListener(l);
			conentView.findViewById(R.id.llSMS).setOnClickListener(l);
			conentView.findViewById(R.id.hintTv).setOnClickListener(l);
			conentView.findViewById(R.id.llAction).setOnClickListener(l);
		}

		@SuppressWarnings("deprecation")
		private NoticePopWindow(final Activity context, final String nid) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View conentView = layoutInflater.inflate(
					R.layout.view_popup_delete, null);
			int h = context.getWindowManager().getDefaultDisplay().getHeight();
			int w = context.getWindowManager().getDefaultDisplay()
					.getWidth();
			// 设置弹出窗体的View
			this.setContentView(conentView);
			// 设置弹出窗体的宽
			this.setWidth(w);
			// 设置弹出窗体的高
			this.setHeight(h);
			// 设置弹出窗体可点击
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.update();
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			this.setBackgroundDrawable(dw);// 设置背景，不然Dimiss不起作用
			// Unlike the public constructor, this one also sets an animation style for showing and
			// hiding.
			this.setAnimationStyle(R.style.AnimationPreview);
			View maskView = conentView.findViewById(R.id.flMaskLayer);
			TextView hintTv = (TextView) conentView.findViewById(R.id.hintTv);
			hintTv.setText("删除该通知");
			maskView.setAlpha(0.65f);
			View.OnClickListener l = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The option is computed on every click, mask taps included. For example,
					// isown 1 sends "1", while a missing extra (0) sends "0".
					String option="0";
					if(isown==1){
						option="1";
					}
					if (v.getId() == R.id.llHeader) {
						// The popup is dismissed before the request is sent, so it is gone while
						// the request runs.
						dismiss();
						ApiService.noticeDelete(context, nid, option,
								new XHttpResponse(context, "deleteNotice") {
							@Override
							public void onServiceSuccess(String response) {
								XToast.show(context, "操作成功");
								// On success the screen closes with RESULT_OK. On failure the
								// server's error text is toasted and the notice stays open.
								NoticeDetailActivity.this.setResult(RESULT_OK);
								NoticeDetailActivity.this.finish();
							}

							@Override
							public void onServiceFail(String error) {
								XToast.show(context, error);
							}
						});
					} else if (v.getId() == R.id.flMaskLayer) {
						dismiss();
					}
				}
			};
			// Only the header row and the mask have listeners in this popup.
			conentView.findViewById(R.id.llHeader).setOnClickListener(l);
			maskView.setOnClickListener(l);
		}

		/**
		 * This toggles the popup: if hidden, it is shown centred with no offset in parent's
		 * window; if showing, it is dismissed.
		 */
		public void showPopupWindow(View parent) {
			if (!this.isShowing()) {
				showAtLocation(parent, Gravity.CENTER, 0, 0);
			} else {
				this.dismiss();
			}
		}
	}
}
