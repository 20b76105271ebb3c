/*
 * Shows one homework entry, identified by the "nid" intent extra, and offers texting or calling
 * its teacher and deleting the entry. onCreate binds views and installs a placeholder gallery in
 * initView before initData requests the detail, because the response callback writes into those
 * views and that adapter. resetView stores the result in detail, which stays null until then, so
 * the message and phone buttons do nothing before it arrives. Deleting goes through
 * HomeworkPopWindow and sends option "1" when the "isown" extra is 1, otherwise "0". Both the back
 * button and a successful delete return RESULT_OK.
 */
package com.evladex.ding.dong.tuoguan.activity.page;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.evladex.ding.dong.tuoguan.entry.DownImageEntry;
import com.evladex.ding.dong.tuoguan.entry.HomeworkDetail;
import com.evladex.ding.dong.tuoguan.entry.HomeworkDetailResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.view.HoriGridView;

import java.util.ArrayList;

public class HomeworkDetailActivity extends BaseAnnotationActivity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.leftIV)
	private ImageView backIv;
	@ViewInject(R.id.img2IV)
	private ImageView delHomeworkIv;
	
	@ViewInject(R.id.text2TV)
	private TextView delHomeworkTv;
	
	@ViewInject(R.id.textTV)
	private TextView TitleTv;
	
	@ViewInject(R.id.middleLayout)
	private View middleLayout;
	
	@ViewInject(R.id.imgIV)
	private ImageView titleIv;
	
	/**
	 * Image area that is hidden when the detail has no files.
	 */
	private View imageLayout;
	
	private HoriGridView horiGird;
	private MShowAdapter mAdapter;
	/**
	 * Starts as twenty blank placeholders and is replaced with real URLs in resetView; onItemClick
	 * passes whatever list is current to the viewer.
	 */
	private ArrayList<String> images;
	private TextView titleTv;
	private TextView fromTv;
	private TextView teacherTv;
	private TextView dateTv;
	private TextView contentTv;
	
	private String nid;
	/**
	 * Read from the intent with default 0; it decides the delete option sent to the server.
	 */
	private int isown;

	/**
	 * A fresh popup is created on every tap, so showPopupWindow always finds it hidden and shows
	 * it.
	 */
	@OnClick(R.id.title_img2)
	public void delHomework(View v) {
		HomeworkPopWindow menu = new HomeworkPopWindow(context,nid);
		menu.showPopupWindow(v);
	}

	@OnClick(R.id.title_back)
	public void back(View v) {
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * Opens the messaging app addressed to the teacher's phone with an empty body; nothing is sent
	 * automatically.
	 */
	@OnClick(R.id.big_message_bt)
	public void message(View v) {
		if(detail==null){
			return;
		}
		String tphone = detail.getTphone();
		if(tphone==null||detail.getTphone().length()==0){
			return;
		}
		Uri smsToUri = Uri.parse("smsto:"+tphone);
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", "");
		startActivity(intent);
		
	}
	
	
	@OnClick(R.id.big_phone_bt)
	public void phone(View v) {
		// Same guards as message: nothing happens until detail is loaded with a non-empty phone
		// number.
		if(detail==null){
			return;
		}
		String tphone = detail.getTphone();
		if(tphone==null||detail.getTphone().length()==0){
			return;
		}
		// ACTION_CALL places the call directly and needs the CALL_PHONE permission. Without it
		// granted, ACTION_DIAL opens the dialer with the number instead.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tphone));
		if(checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE)!=PackageManager.PERMISSION_GRANTED){
			intent.setAction(Intent.ACTION_DIAL);
		}
		startActivity(intent);
	}

	/**
	 * Null until the detail request succeeds.
	 */
	private HomeworkDetail detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_detail);
		
		Intent intent=getIntent();
		// nid may be null if the extra is absent; it is passed unchanged to the detail and delete
		// requests.
		nid = intent.getStringExtra("nid");
		isown = intent.getIntExtra("isown", 0);
		initView();
		initData(nid);
	}

	/**
	 * A failed request is ignored, so the screen keeps its layout text and the blank placeholder
	 * images.
	 */
	private void initData(String nid) {
		ApiService.getHomeworkDetail(context, nid, new XHttpResponse(this,"获取作业详情") {
			
			@Override
			public void onServiceSuccess(String response) {
				HomeworkDetailResult result=GsonUtils.fromJson(response, HomeworkDetailResult.class);
				HomeworkDetail data = result.getData();
				resetView(data);
			}
			
			@Override
			public void onServiceFail(String error) {
			}
		});
	}

	/**
	 * With no files, the image area is hidden and the adapter keeps its placeholders. Otherwise
	 * the file URLs are collected in order into a new list, which replaces both the field and the
	 * adapter's list.
	 */
	protected void resetView(HomeworkDetail detail) {
		this.detail=detail;
		if(detail.getFiles()==null||detail.getFiles().size()==0){
			imageLayout.setVisibility(View.GONE);
		}else{
			images = new ArrayList<String>();
			for (int i = 0; i < detail.getFiles().size(); i++) {
				DownImageEntry entry=detail.getFiles().get(i);
				String path = entry.getUrl();
				images.add(path);
				XLog.logd("i="+i+",path="+path);
			}
			
			if (images.size() <= 0) {
				imageLayout.setVisibility(View.GONE);
			} 
			// The adapter is given the new list before it is told to refresh.
			mAdapter.setList(images);
			mAdapter.notifyDataSetChanged();
			
		}
		
		titleTv.setText(detail.getTitle());
		fromTv.setText("来自:"+detail.getDepname());
		teacherTv.setText(detail.getTname());
		dateTv.setText(detail.getDate());
		contentTv.setText(detail.getContent());
	}

	/**
	 * Sets up the shared title bar: back icon, hidden middle section and image, the delete icon in
	 * the right slot, and the right-hand text kept blank and invisible. Views not injected by
	 * annotation are looked up here, so this must run after setContentView.
	 */
	private void initView() {
		
		backIv.setImageResource(R.drawable.back);
		middleLayout.setVisibility(View.GONE);
		TitleTv.setText("生活详情");
		titleIv.setVisibility(View.GONE);
		delHomeworkTv.setText(" ");
		delHomeworkTv.setVisibility(View.INVISIBLE);
		delHomeworkIv.setImageResource(R.drawable.del);
		
		// Placeholders are built before the adapter exists, so the grid has items to draw until
		// the real list arrives.
		images = testImage();
		imageLayout = findViewById(R.id.imageLayout);
		horiGird = (HoriGridView) findViewById(R.id.imageGallery);
		mAdapter = new MShowAdapter(context, images, horiGird);
		horiGird.setAdapter(mAdapter);
		horiGird.setOnItemClickListener(this);
		// The arrow buttons page the horizontal grid forward and back.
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
		
		titleTv = (TextView) findViewById(R.id.titleTv);
		fromTv = (TextView) findViewById(R.id.fromTv);
		teacherTv = (TextView) findViewById(R.id.teacherTv);
		dateTv = (TextView) findViewById(R.id.dateTv);
		contentTv = (TextView) findViewById(R.id.contentTv);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The viewer receives the full list plus the tapped index, so it can open on that image
		// and page through the rest.
		Intent intent = new Intent(context, PictrueActivity.class);
		intent.putStringArrayListExtra("array", images);
		intent.putExtra("position", position);
		startActivity(intent);
	}
	
	/**
	 * Returns twenty single-space strings used as gallery filler.
	 */
	private ArrayList<String> testImage() {
		ArrayList<String> list=new ArrayList<String>();
		for (int i = 0; i < 20; i++) {
			list.add(" ");
		}
		return list;
	}
	
	/**
	 * Full-screen popup over the activity. A mask at 0.65 alpha dims the screen, and tapping the
	 * mask dismisses the popup.
	 */
	public class HomeworkPopWindow extends PopupWindow {
		
		/**
		 * Used by delHomework. The popup is sized to the display's full width and height so its
		 * mask covers the whole screen.
		 */
		private HomeworkPopWindow(final Activity context,final String nid) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View conentView = inflater.inflate(R.layout.view_popup_delete, null);
			// 获取屏幕和PopupWindow的width和height
			int h = context.getWindowManager().getDefaultDisplay().getHeight();
			int w = context.getWindowManager().getDefaultDisplay().getWidth();
			// 设置PopupWindow的View
			this.setContentView(conentView);
			// 设置PopupWindow弹出窗体的宽
			this.setWidth(w);
			// 设置PopupWindow弹出窗体的高
			this.setHeight(h);
			// 设置PopupWindow弹出窗体可点击
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			// 刷新状态
			this.update();
			// 实例化一个透明的ColorDrawable
			ColorDrawable dw = new ColorDrawable(0x00);
			// A fully transparent background, so the only dimming comes from the mask's alpha.
			this.setBackgroundDrawable(dw);
			this.setAnimationStyle(R.style.AnimationPreview);
			
			View maskView=conentView.findViewById(R.id.flMaskLayer);
			TextView hintTv=(TextView) conentView.findViewById(R.id.hintTv);
			hintTv.setText("删除该内容");
			maskView.setAlpha(0.65f);
			View.OnClickListener l=new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// isown is read at tap time from the enclosing activity.
					String option = "0";
					if (isown == 1) {
						option = "1";
					}
					// The popup closes before the request goes out. Only a successful delete
					// finishes the activity with RESULT_OK; a failure shows the server error and
					// leaves the detail screen open.
					if(v.getId() == R.id.llHeader){
						dismiss();
						ApiService.homeworkDelete(context, nid, option, new XHttpResponse(context, "deleteHomework") {

							@Override
							public void onServiceSuccess(String response) {
								XToast.show(context, "操作成功");
								HomeworkDetailActivity.this.setResult(RESULT_OK);
								HomeworkDetailActivity.this.finish();
							}

							@Override
							public void onServiceFail(String error) {
								XToast.show(context, error);
							}
						});
					} else if(v.getId() == R.id.flMaskLayer){
						dismiss();
					}
					
				}
			}; 
			conentView.findViewById(R.id.llHeader).setOnClickListener(l);
			maskView.setOnClickListener(l);
		}

		/**
		 * Builds the same full-screen layout without the animation style or the delete request;
		 * tapping the mask dismisses it.
		 */
		public HomeworkPopWindow(Activity context) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View conentView = inflater.inflate(R.layout.view_popup_delete, null);
			// 获取屏幕和PopupWindow的width和height
			int h = context.getWindowManager().getDefaultDisplay().getHeight();
			int w = context.getWindowManager().getDefaultDisplay().getWidth();
			// 设置PopupWindow的View
			this.setContentView(conentView);
			// 设置PopupWindow弹出窗体的宽
			this.setWidth(w);
			// 设置PopupWindow弹出窗体的高
			this.setHeight(h);
			// 设置PopupWindow弹出窗体可点击
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			// 刷新状态
			this.update();
			// 实例化一个透明的ColorDrawable
			ColorDrawable dw = new ColorDrawable(0x00);
			this.setBackgroundDrawable(dw);
			
			View maskView=conentView.findViewById(R.id.flMaskLayer);
			TextView hintTv=(TextView) conentView.findViewById(R.id.hintTv);
			hintTv.setText("删除该内容");
			maskView.setAlpha(0.65f);
			View.OnClickListener l=new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(v.getId()==R.id.hintTv||v.getId()==R.id.llSMS){
						
					} else if(v.getId() == R.id.flMaskLayer){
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

		/**
		 * 显示popupWindow
		 *
		 * @param parent
		 */
		public void showPopupWindow(View parent) {
			// Acts as a toggle: shows the popup centred on the screen, or dismisses it if it is
			// already showing.
			if (!this.isShowing()) {
				this.showAtLocation(parent, Gravity.CENTER, 0, 0);
			} else {
				this.dismiss();
			}
		}
	}
}
