/*
 * Form screen with a reason field, a content field and a horizontal strip of images. Tapping the
 * strip's add cell, whose position comes from the adapter, opens an action sheet that starts
 * either the gallery picker or the camera; tapping any other cell offers to delete that image.
 * Both pickers report back through onActivityResult, told apart by two request codes. The three
 * imageRefresh overloads add a list of paths, add a single path or remove a position, and each one
 * then tells the grid to redraw. cameraImageFile is shared between startCamera and the camera
 * result.
 */
package com.evladex.ding.dong.tuoguan.activity.usercenter;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.activity.notice.ImageMultiListActivity;
import com.evladex.ding.dong.tuoguan.adapter.MAdapter;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XContants;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.view.ActionSheet;
import com.evladex.ding.dong.tuoguan.view.HoriGridView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RefuseActivity extends BaseAnnotationActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.imageView1)
	private ImageView headIv;
	@ViewInject(R.id.textView1)
	private TextView nameTv;
	@ViewInject(R.id.refuseReasonTv)
	private EditText refuseReasonTv;
	@ViewInject(R.id.contentEt)
	private EditText contentEt;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	@OnClick(R.id.goBack)
	public void back(View view) {
		finish();
	}

	@OnClick(R.id.btnSubmit)
	public void submit(View view) {
	}

	@OnClick(R.id.refuseReasonTv)
	public void refuseReasonTvClick(View view) {
		showReason();
	}

	@OnClick(R.id.reasonArrowIV)
	public void arrowClick(View view) {
		showReason();
	}

	public void showReason() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refuse);
		
		horiGird = (HoriGridView) findViewById(R.id.imageGallery);
		mAdapter = new MAdapter(this, null, horiGird);
		horiGird.setAdapter(mAdapter);
		horiGird.setOnItemClickListener(this);
	}

	/**
	 * The two request codes keep the gallery result and the camera result apart in
	 * onActivityResult.
	 */
	private static final int REQUEST_MULTI_IMAGE = 401;
	private static final int REQUEST_CAMERA_PHOTO = 402;
	private HoriGridView horiGird;
	private MAdapter mAdapter;

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		Log.i("xin", " onItemClick position=" + position);
		// The adapter decides which position is the add-photo cell, so this test follows the
		// adapter's layout and not a fixed index.
		if (mAdapter.getPhotoPosition() == position) {
			takePhoto();
		} else {
			
			showDeleteAlert(position);
		}
	}

	/**
	 * The position is captured when the dialog opens; confirming removes that entry and redraws
	 * the grid, and cancelling only closes the dialog.
	 */
	private void showDeleteAlert(final int position) {
		final Dialog deleteDialog = new Dialog(this,
				R.style.AnimalDialogTheme);
		final LayoutInflater inflater = LayoutInflater.from(this);
		final View v = inflater.inflate(R.layout.dialog_delete_image, null);

		v.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				imageRefresh(position);
				deleteDialog.dismiss();
			}
		});
		v.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						deleteDialog.dismiss();
					}
				});
		deleteDialog.setContentView(v);
		deleteDialog.show();
	}

	private void takePhoto() {
		// The style is set before the sheet is built, so it is the activity theme while the sheet
		// is created.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet
				.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("图库", "相机")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onDismiss(ActionSheet actionSheet,
							boolean isCancel) {
					}

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
							final int index) {
						// Indexes follow the order of setOtherButtonTitles: 0 is the gallery, 1 is
						// the camera.
						if (index == 0) {// 图库
							 goToMultiImageSelect();
						}
						if (index == 1) {// 相机
							startCamera();
						}
					}

				}).show();
	}

	
	protected void goToMultiImageSelect() {
		Intent intent = new Intent(this, ImageMultiListActivity.class);
		startActivityForResult(intent, REQUEST_MULTI_IMAGE);
	}

	private File cameraImageFile;

	private void startCamera() {

		Log.i("xinx", "takephoto");
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);

		// If the file cannot be created, the camera is still started, but without EXTRA_OUTPUT,
		// and cameraImageFile keeps whatever value it held before (null on first use).
		try {
			cameraImageFile = createImageFile();
			i.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(cameraImageFile));
		} catch (IOException e) {
			e.printStackTrace();
		}
		startActivityForResult(i, REQUEST_CAMERA_PHOTO);
	}

	private File createImageFile() throws IOException {
		// mkdirs creates any missing parent directories; createTempFile throws IOException if the
		// directory does not exist.
		if (!new File(XContants.IMAGEPATH).exists()) {
			new File(XContants.IMAGEPATH).mkdirs();
		}
		// The name starts with a timestamp in the form yyyyMMdd-HHmmss; createTempFile adds a
		// generated number before ".jpg", so two photos taken in the same second still get
		// different names.
		String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss")
				.format(new Date());
		return File.createTempFile(timeStamp, ".jpg", new File(
				XContants.IMAGEPATH));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored before data is read, so data is used only on
		// RESULT_OK.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case REQUEST_MULTI_IMAGE:
			// The gallery screen must return the chosen paths as a string list under
			// "multiImagePath".
			ArrayList<String> imageList = data
					.getStringArrayListExtra("multiImagePath");
			imageRefresh(imageList);

			break;
		case REQUEST_CAMERA_PHOTO:
			Log.i("xin", "cameraImageFile=" + cameraImageFile);

			// The camera writes to the file passed in EXTRA_OUTPUT; if no file was set, or nothing
			// was saved there, a toast is shown and nothing is added.
			if (cameraImageFile == null || !cameraImageFile.exists()) {
				XToast.show(this, "文件不存在");
				return;
			}
			imageRefresh(cameraImageFile.getAbsolutePath());

			break;
		}
	}

	/**
	 * The overloads share one pattern: change the adapter's data, then have the grid redraw.
	 */
	private void imageRefresh(ArrayList<String> imageList) {
		mAdapter.addData(imageList);
		horiGird.notifyDataSetChanged();

	}

	private void imageRefresh(String path) {
		mAdapter.addData(path);
		horiGird.notifyDataSetChanged();

	}
	private void imageRefresh(int position ) {
		mAdapter.remove(position);
		horiGird.notifyDataSetChanged();
		
	}
	
}
