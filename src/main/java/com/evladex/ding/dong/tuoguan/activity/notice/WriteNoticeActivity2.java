/*
 * Composes a notice with a title, body, recipient and image attachments, and posts it to the
 * server. The recipient depends on the user's role. A principal picks all teachers or all
 * students, which sets type "1" or "2". A teacher posts to one of their classes, which sets type
 * "3" plus that class's depid. Images chosen from the gallery screen or the camera come back
 * through onActivityResult, and uploadImage compresses and uploads each one. Each successful
 * upload adds an ImageFile to imageList, which send serializes to JSON alongside the text fields.
 */
package com.evladex.ding.dong.tuoguan.activity.notice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.entry.Class;
import com.evladex.ding.dong.tuoguan.entry.ImageFile;
import com.evladex.ding.dong.tuoguan.entry.UploadImage;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.entry.jsondata.UploadImageResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.DateUtils;
import com.evladex.ding.dong.tuoguan.utils.general.FileUtils;
import com.evladex.ding.dong.tuoguan.utils.general.XContants;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.view.ActionSheet;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WriteNoticeActivity2 extends BaseAnnotationActivity {

	/**
	 * Request codes let onActivityResult tell the gallery result apart from the camera result.
	 */
	private static final int REQUEST_MULTI_IMAGE = 401;
	private static final int REQUEST_CAMERA_PHOTO = 402;
	@ViewInject(R.id.contentEt)
	private EditText contentEt;
	
	@ViewInject(R.id.destTv)
	private TextView destTv;
	@ViewInject(R.id.titleEt)
	private EditText titleEt;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.fromTv)
	private TextView fromTv;
	@ViewInject(R.id.timeTv)
	private TextView timeTv;
	@ViewInject(R.id.extraFileTv)
	private TextView extraFileTv;
	
	/**
	 * Recipient kind sent with the notice: "1" or "2" from the principal dialog, "3" for a
	 * teacher; send refuses a principal's notice while it is null.
	 */
	private String type;
	/**
	 * Target class id for teachers; showSchoolSelect resets it to null, and send refuses a
	 * teacher's notice while it is null.
	 */
	private String depid;

	
	@OnClick(R.id.title_back)
	public void back(View v) {

		finish();
	}
	
	@OnClick(R.id.addFileIV)
	public void addFile(View v) {
		takePhoto();
	}


	/**
	 * Checks run in this order: a title is required, then either body text or at least one
	 * uploaded image, then a recipient for the user's role. On success the activity returns
	 * RESULT_OK and closes; on failure it shows the server error and stays open for another try.
	 */
	@OnClick(R.id.okBtn)
	public void send(View v) {

		String title = titleEt.getText().toString().trim();
		String content = contentEt.getText().toString().trim();
		if (title.length() == 0) {
			XToast.show(context, "请填写标题");
			return;
		}
		if (content.length() == 0) {
			
			if (imageList.size() == 0) {
				XToast.show(context, "请填写内容或者添加附件");
				return;
			}
		}
		if (App.user.getUserRole() == User.UserRole.Principal && type == null) {
			XToast.show(context, "请选择发送对象");
			return;
		}
		// Reached with empty text only when imageList is non-empty, because the earlier check
		// returned otherwise; a fixed placeholder body is sent instead.
		if (content.length() == 0) {
			content = "内容";
		}
		if (App.user.getUserRole() == User.UserRole.Teacher && depid == null) {
			XToast.show(context, "请选择发送对象");
			return;
		}
		// Only images whose upload already succeeded are in imageList, so an attachment still
		// uploading is not included.
		String files = new Gson().toJson(imageList);
		ApiService.noticeWrite(context, type, depid, title, content, files,
				new XHttpResponse(context, "发布公告") {

					@Override
					public void onServiceSuccess(String response) {
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onServiceFail(String error) {
						XToast.show(WriteNoticeActivity2.this.context,error);
					}
				});
		
	}

	/**
	 * Appended to only by the upload success callback in uploadImage.
	 */
	private List<ImageFile> imageList=new ArrayList<ImageFile>();
	/**
	 * Roles other than principal and teacher get no selector.
	 */
	@OnClick(R.id.destTv)
	public void destSelect(View v) {
		
		if(App.user.getUserRole() == User.UserRole.Principal){
			showSchoolSelect();
		}
		if(App.user.getUserRole() == User.UserRole.Teacher){
			showTeacherSelect();
		}
		
	}
	
	/**
	 * Names are added in the same order as classes, so the dialog's index maps straight back to
	 * classes.get(which). checkedindex preselects the entry that matches the current depid and
	 * defaults to the first.
	 */
	private void showTeacherSelect() {
		type="3";
		final List<Class> classes=App.user.getClasses();
		List<String> list=new ArrayList<String>();
		int checkedindex = 0;
		for (int i = 0; i < classes.size(); i++) {
			Class cls=classes.get(i);
			list.add(cls.getDepname());
		
			if(depid==cls.getDepid()){
				checkedindex=i;	
			}
		}
		final String[] arr=list.toArray(new String[list.size()]);
		new AlertDialog.Builder(this)
		.setTitle("选择班级")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setSingleChoiceItems(arr, checkedindex,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						depid=classes.get(which).getDepid();
						destTv.setText(classes
								.get(which).getDepname());
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Principal notices carry no class, so depid is cleared before the choice is made.
	 */
	private void showSchoolSelect() {
		depid=null;
		String[] arr=new String[]{"所有老师","所有学生"};
		int checkedindex=0;
		if(destTv.getText()=="所有学生"){
			checkedindex=1;
		}
		new AlertDialog.Builder(this)
		.setTitle("选择发送对象")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setSingleChoiceItems(arr, checkedindex,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						// The dialog index is shifted by one, so "所有老师" (index 0) gives "1" and
						// "所有学生" (index 1) gives "2".
						type=(which+1)+"";
						destTv.setText(arr[which]);
					}
				}).setNegativeButton("取消", null).show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_notice);
		
		initView();
	}

	/**
	 * Sets a default recipient so the user can send without opening the selector. A teacher gets
	 * type "3" and their first class; with no classes, depid stays null and send asks for a
	 * recipient. Sender name and current time are appended to the labels' layout text.
	 */
	private void initView() {
		sn=0;
		titleTv.setText("发通知");
		fromTv.setText(fromTv.getText().toString()+App.user.getSname());
		timeTv.setText(timeTv.getText().toString()+DateUtils.getDateWholeString(new Date()));
		if (App.user.getUserRole() == User.UserRole.Teacher) {
			type="3";
			List<Class> classes=App.user.getClasses();
			if(classes.size()>0){
				Class cls=classes.get(0);
				depid=cls.getDepid();
				destTv.setText(cls.getDepname());
			}
			
		} else {
			titleEt.setText("来自校长的通知");
			type="1";
			destTv.setText("所有老师");
		}
	}
	
	
	
	/**
	 * The action sheet style is applied to the activity before the sheet is built. Button index 0
	 * opens the gallery and index 1 opens the camera.
	 */
	private void takePhoto() {
	
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet
				.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("图库", "相机")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						if (index == 0) {
							goToMultiImageSelect();
						} else if(index==1){
							startCamera();
						}
					}

					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
					}
				}).show();
	
	}

	protected void goToMultiImageSelect() {
		Intent intent = new Intent(this, ImageListActivity.class);
		startActivityForResult(intent, REQUEST_MULTI_IMAGE);
		
	}
	
	private File cameraImageFile;
	private int sn;
	/**
	 * The output file is created first and passed as EXTRA_OUTPUT so the camera writes the full
	 * image there. If creation throws, the camera still starts, and cameraImageFile keeps whatever
	 * value it already had.
	 */
	private void startCamera() {
		Log.i("xinx", "takephoto");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		try {
			cameraImageFile = createImageFile();
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(cameraImageFile));
		} catch (IOException e) {
			e.printStackTrace();
		}

		startActivityForResult(intent, REQUEST_CAMERA_PHOTO);
		
	}
	/**
	 * File.createTempFile inserts generated characters between the timestamp prefix and ".jpg", so
	 * two shots in the same second get different names.
	 */
	private File createImageFile() throws IOException {
		
		//创建文件夹
		if (!new File(XContants.IMAGEPATH).exists()){
			new File(XContants.IMAGEPATH).mkdirs();
		}
		//生成图片名
		String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
		//生成输出文件
		return File.createTempFile(timeStamp, ".jpg", new File(XContants.IMAGEPATH));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored. sn is incremented before each upload, so the
		// first returned image becomes "image1".
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_MULTI_IMAGE:
			{
				sn++;
				//获取返回的图片路径
				String path = data.getStringExtra("multiImagePath");
				XLog.logd("path="+path);

				uploadImage(new File(path));
			}
				break;
			case REQUEST_CAMERA_PHOTO:
			{
				sn++;
				Log.i("xin", "cameraImageFile="+cameraImageFile);
				// Guards against a file that was never created or that the camera did not write.
				if (cameraImageFile == null
						|| !cameraImageFile.exists()) {
					XToast.show(this, "文件不存在");
					return;
				}
				uploadImage(cameraImageFile);
			}
				break;

			default:
				break;
			}
		}
		
	}
	/**
	 * The compressed copy at the path returned by FileUtils is what gets uploaded, not the
	 * original file. On success the server's "ori" value is stored in the ImageFile, and the label
	 * is appended to extraFileTv.
	 */
	private void uploadImage(File file) {
		String newPath = FileUtils.compress(file.getAbsolutePath(),this);
		File newFile=new File(newPath);
		
		ApiService.uploadFile(context, newFile,sn,new XHttpResponse(context,"上传图片") {
			@Override
			public void onServiceSuccess(String response) {
		
				UploadImageResult result=GsonUtils.fromJson(response,UploadImageResult.class);
				UploadImage data = result.getData();
			
				ImageFile imageFile=new ImageFile("image"+(sn),0,0,data.getOri());
				imageList.add(imageFile);
				extraFileTv.setText(extraFileTv.getText().toString()+" image"+(sn)+",");

				XToast.show(WriteNoticeActivity2.this.context, "图片上传成功");
			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(WriteNoticeActivity2.this.context,error);
			}
		});
	}
}
