/*
 * Form for posting a new topic to the user's default class, with a title, content and attached
 * images. Each image, chosen from the gallery or taken with the camera, is shown in the horizontal
 * grid at once and then compressed and uploaded. A successful upload appends the server's ori
 * value to attachList and records it in attachOfPath under the picked path, so deleting that tile
 * also removes its attachment. submit checks the fields, sends attachList as JSON, and on success
 * finishes with RESULT_OK so the caller reloads its topics.
 */
package com.evladex.ding.dong.tuoguan.activity.classgroup;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.activity.notice.ImageListActivity;
import com.evladex.ding.dong.tuoguan.adapter.MAdapter;
import com.evladex.ding.dong.tuoguan.entry.UploadImage;
import com.evladex.ding.dong.tuoguan.entry.jsondata.UploadImageResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.FileUtils;
import com.evladex.ding.dong.tuoguan.utils.general.XContants;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.view.ActionSheet;
import com.evladex.ding.dong.tuoguan.view.HoriGridView;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassGroupTopicActivity extends BaseAnnotationActivity implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.titleEt)
	private EditText titleEt;
	@ViewInject(R.id.contentEt)
	private EditText contentEt;

	private HoriGridView horiGird;
	private MAdapter mAdapter;
	private File cameraImageFile;

	private static final int REQUEST_MULTI_IMAGE = 401;
	private static final int REQUEST_CAMERA_PHOTO = 402;
	/**
	 * Incremented before each upload and passed along with the file as its upload number.
	 */
	private int sn;// 上传图片号
	private List<String> attachList = new ArrayList<String>();
	/** The attachment uploaded for each picked path, dropped when its image is removed. */
	private Map<String, String> attachOfPath = new HashMap<String, String>();

	private @ViewInject(R.id.titleTv) TextView titleTv;

	@OnClick(R.id.backRl)
	public void back(View v) {
		finish();
	}

	@OnClick(R.id.sureRl)
	public void sure(View v) {
		submit();
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_group_topic);
		horiGird = (HoriGridView) findViewById(R.id.imageGallery);
		// The adapter starts with no images. getPhotoPosition reports the tile that acts as the
		// add button.
		mAdapter = new MAdapter(this, null, horiGird);
		horiGird.setAdapter(mAdapter);
		horiGird.setOnItemClickListener(this);
		titleTv.setText("发帖");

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

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("xin", " onItemClick position=" + position);
		// Tapping the add tile opens the gallery/camera chooser; tapping any other tile asks
		// whether to delete that image.
		if (mAdapter.getPhotoPosition() == position) {
			this.takePhoto();
		} else {
			showDeleteAlert(position);
		}
	}

	private void showDeleteAlert(final int position) {

		final Dialog deleteDialog = new Dialog(ClassGroupTopicActivity.this,
				R.style.DialogTheme);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_delete_image, null);
		View sureTv = view.findViewById(R.id.sure);
		View cancelTv = view.findViewById(R.id.cancel);

		sureTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The image is removed only when the dialog is confirmed; cancel just closes it.
				imageRefresh(position);
				deleteDialog.dismiss();
			}
		});

		cancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});
		deleteDialog.setContentView(view);
		deleteDialog.show();

	}

	/**
	 * 选择从图库或相机添加图片
	 */
	private void takePhoto() {
		// The theme is switched before the action sheet is built, so the sheet is styled from it.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet
				.createBuilder(ClassGroupTopicActivity.this,
						getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("图库", "相机")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
												   int index) {
						// Indexes follow the order of the button titles: 0 is the gallery, 1 is
						// the camera.
						if (index == 0) {
							goToMultiImageSelect();
						} else if (index == 1) {
							startCamera(); // 直接调用系统相机
						}
					}

					@Override
					public void onDismiss(ActionSheet actionSheet,
										  boolean isCancel) {

					}
				}).show();
	}

	protected void goToMultiImageSelect() {

		Intent intent = new Intent(this, ImageListActivity.class);
		startActivityForResult(intent, REQUEST_MULTI_IMAGE);

	}

	private void startCamera() {
		Log.i("xinx", "takephoto");
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE, null);
		try {
			// The camera writes into this file. If creating it throws, the camera still starts but
			// without an output location, and cameraImageFile is not updated.
			cameraImageFile = createImageFile();
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(cameraImageFile));
		} catch (IOException e) {
			e.printStackTrace();
		}
		startActivityForResult(takePictureIntent, REQUEST_CAMERA_PHOTO);
	}

	private File createImageFile() throws IOException {
		if (!new File(XContants.IMAGEPATH).exists()) {
			new File(XContants.IMAGEPATH).mkdirs();
		}
		// The timestamp is only a prefix; createTempFile adds a unique part, so two photos taken
		// in the same second do not share a file.
		String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss")
				.format(new Date());

		return File.createTempFile(timeStamp, ".jpg", new File(
				XContants.IMAGEPATH));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_MULTI_IMAGE:
				sn++;
				// The picker returns a single path under the "multiImagePath" extra.
				String path = data.getStringExtra("multiImagePath");
				XLog.logd("path=" + path);
				// The thumbnail is added before the upload starts, so it shows at once while the
				// upload runs asynchronously.
				imageRefresh(path);
				uploadImage(new File(path));
				break;
			case REQUEST_CAMERA_PHOTO:
				Log.i("xin", "cameraImageFile=" + cameraImageFile);
				// The exists check catches a capture that produced no file.
				if (cameraImageFile == null || !cameraImageFile.exists()) {
					XToast.show(this, "文件不存在");
				} else {
					sn++;
					imageRefresh(cameraImageFile.getAbsolutePath());
					uploadImage(cameraImageFile);
				}

				break;
			default:
				break;
			}
		}
	}

	private void imageRefresh(ArrayList<String> data) {

		mAdapter.addData(data);
		horiGird.notifyDataSetChanged();
	}

	private void imageRefresh(String path) {
		mAdapter.addData(path);
		horiGird.notifyDataSetChanged();
	}
	
	private void imageRefresh(int position) {
		// The path is read before the adapter entry is removed, since afterwards the position
		// would point at another image. The map returns a String, so List.remove(Object) runs and
		// removes that attachment by value, not by index.
		attachList.remove(attachOfPath.remove(mAdapter.getData().get(position)));
		mAdapter.remove(position);
		horiGird.notifyDataSetChanged();
	}

	private void submit() {
		String depid = App.user.getDefaultClass().getDepid();
		String title = titleEt.getText().toString();
		String content = contentEt.getText().toString();
		// Only emptiness is checked, so a title or content of spaces passes; the title is checked
		// first.
		if (title.length() == 0) {
			XToast.show(context, "请填写标题");
			return;
		}
		if (content.length() == 0) {
			XToast.show(context, "请填写内容");
			return;
		}
		Gson gson = new Gson();
		// Serialised as a JSON array of the uploaded values, for example ["a.jpg","b.jpg"], or []
		// when nothing was uploaded.
		String attachJson = gson.toJson(attachList);

		XLog.logd("attachJson=" + attachJson);

		// 标题 内容 附件
		ApiService.addClassGropTopic(context, depid, title, content, attachJson,
				new XHttpResponse(context, "发表帖子") {

					@Override
					public void onServiceSuccess(String response) {
						XToast.show(context, "发布成功");
						// RESULT_OK is what makes ClassGroupActivity fetch its topic list again.
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onServiceFail(String error) {
						XToast.show(context, "发布失败");
					}
				});

	}

	private void uploadImage(File file) {
		// The key is the picked file's path, not the compressed copy's, so deletion can find the
		// attachment from the path held by the grid.
		final String path = file.getPath();
		String newPath = FileUtils
				.compress(file.getAbsolutePath(), this);
		File newFile = new File(newPath);

		ApiService.uploadFile(context, newFile, sn, new XHttpResponse(context, "上传图片") {

			@Override
			public void onServiceSuccess(String response) {
				UploadImageResult result = GsonUtils.fromJson(response,
						UploadImageResult.class);
				UploadImage data = result.getData();
				// Both records are written only on success; a failed upload leaves the image in
				// the grid with no attachment and shows the error text.
				attachList.add(data.getOri());
				attachOfPath.put(path, data.getOri());
				XLog.logd("上传" + sn + "图成功");
			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}
		});
	}

}
