/*
 * Runs the screen for writing a notice with a title, content, picture attachments and a target
 * class. Pictures chosen from ImageListActivity or taken with the camera go into the gallery
 * adapter straight away and are uploaded in the background. Each upload that succeeds adds an
 * entry to attachList and attachOfPath, and submit sends attachList as JSON together with
 * curDepId. For a Teacher, a class panel is built from App.user's classes; choosing a class sets
 * curDepId, and a touch outside the panel hides it. A picture is only sent with the notice if its
 * upload finished before submit.
 */
package com.evladex.ding.dong.tuoguan.activity.notice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.adapter.MAdapter;
import com.evladex.ding.dong.tuoguan.entry.Class;
import com.evladex.ding.dong.tuoguan.entry.UploadImage;
import com.evladex.ding.dong.tuoguan.entry.UploadImageEntry;
import com.evladex.ding.dong.tuoguan.entry.User;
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
import com.evladex.ding.dong.tuoguan.view.CheckButton;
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

public class WriteNoticeActivity extends BaseAnnotationActivity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.leftIV)
	private ImageView backIv;
	@ViewInject(R.id.textTV)
	private TextView titleTv;
	@ViewInject(R.id.imgIV)
	private ImageView titleIv;
	@ViewInject(R.id.text2TV)
	private TextView historyNoticeTv;
	@ViewInject(R.id.img2IV)
	private ImageView historyNoticeIv;
	/**
	 * Not injected: onCreate looks it up and gives it the adapter and the item click listener.
	 */
	private HoriGridView horiGird;
	private MAdapter mAdapter;
	/**
	 * Set by startCamera before the camera starts, and read back in onActivityResult to find the
	 * photo.
	 */
	private File cameraImageFile;
	/**
	 * Both request codes let onActivityResult tell a gallery result from a camera result.
	 */
	private final static int REQUEST_MULTI_IMAGE = 401;
	private final static int REQUEST_CAMERA_PHOTO = 402;
	@ViewInject(R.id.contentEt)
	private EditText contentEt;
	@ViewInject(R.id.titleEt)
	private EditText titleEt;
	@ViewInject(R.id.text1TV)
	private TextView userNameTv;
	@ViewInject(R.id.imgg1IV)
	private ImageView arrow1Iv;
	@ViewInject(R.id.middleSelLayout)
	private LinearLayout childredView;
	@ViewInject(R.id.leftLayout)
	private RelativeLayout roleView;
	@ViewInject(R.id.middleLayout)
	private View itemView;
	@ViewInject(R.id.publishDestationTv)
	private TextView publishDestationTv;
	/**
	 * Upload counter. It goes up by one before each upload, is passed to uploadFile and is never
	 * lowered when an image is removed. The success log reads it when the callback runs, so it can
	 * show a later count if another image was picked in the meantime.
	 */
	private int sn;
	/**
	 * Entries are kept in the order their uploads succeed, which is not always the order the
	 * images were picked. submit serializes this list as it stands.
	 */
	private List<UploadImageEntry> attachList = new ArrayList<UploadImageEntry>();
	/** The attachment uploaded for each picked path, dropped when its image is removed. */
	private Map<String, UploadImageEntry> attachOfPath = new HashMap<String, UploadImageEntry>();
	/**
	 * Target department id. It stays null until a default class or a selected class sets it, which
	 * only happens for the Teacher role, and submit sends it as is.
	 */
	private String curDepId;

	@OnClick(R.id.leftIV)
	public void back(View v) {
		finish();
	}

	/**
	 * The history button finishes the screen, just as the back button does.
	 */
	@OnClick(R.id.img2IV)
	public void history(View v) {
		finish();
	}

	@OnClick(R.id.sure)
	public void sure(View v) {
		submit();
	}

	/**
	 * Shows or hides the panel and its arrow together, so they never get out of step.
	 */
	@OnClick(R.id.leftLayout)
	public void showClassChildSelectView(View v) {
		if (childredView.getVisibility() == View.VISIBLE) {
			childredView.setVisibility(View.GONE);
			arrow1Iv.setVisibility(View.GONE);
		} else {
			childredView.setVisibility(View.VISIBLE);
			arrow1Iv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_notice);
		backIv.setImageResource(R.drawable.back);
		titleTv.setText("写通知");
		titleIv.setVisibility(View.GONE);
		historyNoticeTv.setText("历史通知");
		historyNoticeIv.setImageResource(R.drawable.story);
		horiGird = (HoriGridView) findViewById(R.id.imageGallery);
		mAdapter = new MAdapter(this, null, horiGird);
		horiGird.setAdapter(mAdapter);
		horiGird.setOnItemClickListener(this);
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
		initRoleSelectView();
		// The panel is built first and then starts hidden until the header is tapped.
		childredView.setVisibility(View.GONE);
		arrow1Iv.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		Log.i("xin", " onItemClick position=" + position);
		// The adapter's photo position is the add cell; a tap on any other cell is on an image
		// that is already there.
		if (mAdapter.getPhotoPosition() == position) {
			takePhoto();
		} else {
			showDeleteAlert(position);
		}

	}

	/**
	 * The position is captured when the dialog opens, and the image is removed only when the user
	 * confirms.
	 */
	private void showDeleteAlert(final int position) {
		final Dialog deleteDialog = new Dialog(this, R.style.DialogTheme);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete_image, null);
		View sureTv = view.findViewById(R.id.sure);
		View cancelTv = view.findViewById(R.id.cancel);
		sureTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

	private void takePhoto() {
		// The theme is set before the ActionSheet is built so that the sheet takes its style from
		// it.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("图库", "相机")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
					}

					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						// The index follows the order of the button titles: 0 is the gallery and 1
						// is the camera.
						if (index == 0) {
							goToMultiImageSelect();
						} else if (index == 1) {
							startCamera();
						}
					}
				}).show();
	}

	protected void goToMultiImageSelect() {
		Intent intent = new Intent(this, ImageListActivity.class);
		startActivityForResult(intent, REQUEST_MULTI_IMAGE);
	}

	private void startCamera() {
		Log.i("xinx", "takephoto");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		try {
			// If the file cannot be created, the intent starts without EXTRA_OUTPUT.
			cameraImageFile = createImageFile();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
		} catch (IOException e) {
			e.printStackTrace();
		}
		startActivityForResult(intent, REQUEST_CAMERA_PHOTO);
	}

	/** 创建一个用于拍照图片的文件地址 **/
	private File createImageFile() throws IOException {
		// The image directory is created if it is missing. createTempFile adds its own suffix to
		// the name, so two photos taken in the same second still get different files.
		if (!new File(XContants.IMAGEPATH).exists()) {
			new File(XContants.IMAGEPATH).mkdirs();
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
		return File.createTempFile(timeStamp, ".jpg", new File(XContants.IMAGEPATH));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result does nothing, so sn and the gallery stay as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_MULTI_IMAGE:
				sn += 1;
				// ImageListActivity hands back one path under "multiImagePath".
				String path = data.getStringExtra("multiImagePath");
				XLog.logd("path=" + path);
				// The thumbnail shows at once, but its attachment entry only exists once the
				// upload has succeeded.
				imageRefresh(path);
				uploadImage(new File(path));
				break;
			case REQUEST_CAMERA_PHOTO:
				Log.i("xin", "cameraImageFile=" + cameraImageFile);
				// The camera can report OK without writing the file, so the file is checked before
				// it is counted or uploaded.
				if (cameraImageFile == null || !cameraImageFile.exists()) {
					XToast.show(this, "文件不存在");
					break;
				}
				sn += 1;
				imageRefresh(cameraImageFile.getAbsolutePath());
				uploadImage(cameraImageFile);
				break;
			}
		}
	}

	private void imageRefresh(ArrayList<String> imageList) {
		mAdapter.addData(imageList);
		horiGird.notifyDataSetChanged();
	}

	/**
	 * Adds one path to the adapter and redraws the gallery; the list overload does the same for
	 * several paths.
	 */
	private void imageRefresh(String path) {
		mAdapter.addData(path);
		horiGird.notifyDataSetChanged();
	}

	private void imageRefresh(int position) {
		// The path is read before mAdapter.remove, because the removal moves the indexes that
		// follow. If the upload never succeeded, the map has no entry, list.remove(null) finds
		// nothing, and only the thumbnail is removed.
		attachList.remove(attachOfPath.remove(mAdapter.getData().get(position)));
		mAdapter.remove(position);
		horiGird.notifyDataSetChanged();
	}

	/** 提交 **/
	private void submit() {
		String title = titleEt.getText().toString();
		String content = contentEt.getText().toString();
		// Only the length is checked, so a title or content made of spaces passes.
		if (title.length() == 0) {
			XToast.show(context, "请填写标题");
			return;
		}
		if (content.length() == 0) {
			XToast.show(context, "请填写内容");
			return;
		}
		Gson gson = new Gson();
		// Uploads still running at this point are left out of the JSON.
		String attachJson = gson.toJson(attachList);
		XLog.logd("attachJson=" + attachJson);
		ApiService.noticeWrite(context, "3", curDepId, title, content, attachJson, new XHttpResponse(context, "发布公告") {
			@Override
			public void onServiceSuccess(String response) {
				XToast.show(context, "发送通知成功");
				// RESULT_OK tells the screen that started this one that a notice was sent.
				setResult(Activity.RESULT_OK);
				finish();
			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}

		});

	}

	/** 上传公告图片 **/
	private void uploadImage(File file) {
		// The original, uncompressed path is the key stored in attachOfPath. The compressed copy's
		// path is not used for this.
		final String path = file.getPath();
		// FileUtils compresses the image into a new file, and that copy is the one uploaded.
		String newPath = FileUtils.compress(file.getAbsolutePath(), this);
		File newFile = new File(newPath);
		ApiService.uploadFile(context, newFile, sn, new XHttpResponse(context, "上传图片") {
			@Override
			public void onServiceSuccess(String response) {
				// Only the original URL from the result (getOri) goes into the attachment entry.
				UploadImageResult result = GsonUtils.fromJson(response, UploadImageResult.class);
				UploadImage data = result.getData();
				UploadImageEntry entry = new UploadImageEntry();
				entry.setUrl(data.getOri());
				attachList.add(entry);
				attachOfPath.put(path, entry);
				XLog.logd("上传" + sn + "图成功");
			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}

		});
	}

	/** 初始化角色信息显示 **/
	private void initRoleSelectView() {
		// Only the Teacher role gets the class panel and a default target. For other roles these
		// views are left as the layout defines them.
		if (App.user.getUserRole() == User.UserRole.Teacher) {
			initClassView(childredView);
			Class defaultClass = App.user.getDefaultClass();
			if (defaultClass != null) {
				userNameTv.setText(defaultClass.getDepname());
				publishDestationTv.setText("发送给:" + defaultClass.getDepname());
				curDepId = defaultClass.getDepid();
			}
			// The switch area is shown only with two or more classes. INVISIBLE still keeps its
			// space in the layout.
			if (App.user.getClasses() != null && App.user.getClasses().size() >= 2) {
				itemView.setVisibility(View.VISIBLE);
			} else {
				itemView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/** 子班级选择view **/
	private void initClassView(LinearLayout view) {
		view.removeAllViews();
		final List<Class> classList = App.user.getClasses();
		final LinearLayout parentLL = view;
		// A null class list is treated as empty, so the loop below adds no rows.
		int size = classList == null ? 0 : classList.size();
		View.OnClickListener btnOnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any cell closes the panel, but only a cell whose tag is a Class changes the
				// target.
				childredView.setVisibility(View.GONE);
				arrow1Iv.setVisibility(View.GONE);
				if (v.getTag() instanceof Class) {
					XLog.logd("class");
					Class cls = ((Class) v.getTag());
					userNameTv.setText(cls.getDepname());
					publishDestationTv.setText("发送到:" + cls.getDepname());
					curDepId = cls.getDepid();
					// The chosen class also becomes App.user's default class.
					App.user.setDefaultClass(cls);
				}

			}
		};
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 3, 10, 3);
		final ArrayList<Button> childBtns = new ArrayList<Button>();
		int totoalBtns = 0;
		int j = 0;
		int i;
		Object tag;
		// Each row has four cells: one label cell (the "切换:" title in row 0, a "text" placeholder
		// in later rows) and up to three classes. So the count is ceil(size / 3) label cells plus
		// size classes. For size 5 that is (5 + 2) / 3 + 5 = 7 cells: row 0 holds the title and
		// classes 1 to 3, row 1 holds "text" and classes 4 and 5. Because of this count, j ends at
		// exactly size. An empty or null list adds no rows.
		for (i = 0; i < (size + 2) / 3 + size; i++) {
			String item;
			if (i == 0) {
				item = "切换:";
				tag = item;
			} else if (i % 4 == 0) {
				item = "text";
				tag = item;
			} else {
				Class cls = classList.get(j++);
				item = cls.getDepname();
				tag = cls;
			}
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemParams.weight = 1;
			// Counts the cells in the row being built. At four the row is added to the panel and
			// the count starts again.
			totoalBtns += 1;
			itemParams.width = 0;
			itemParams.setMargins(20, 5, 20, 5);
			CheckButton childBtn = (CheckButton) LayoutInflater.from(context).inflate(R.layout.item_child_class_button, null);
			childBtn.setCheck(false);
			// Only the first cell, the title, gets this colour and size and is disabled, so it
			// cannot be clicked.
			if (i == 0) {
				childBtn.setBackgroundColor(Color.parseColor("#00A6F0"));
				childBtn.setTextColor(Color.WHITE);
				childBtn.setEnabled(false);
				childBtn.setTextSize(15);

			}
			childBtn.setText(item);
			childBtn.setOnClickListener(btnOnClick);
			childBtn.setTag(tag);
			childBtn.setLayoutParams(itemParams);
			// A row's "text" placeholder keeps its column but is not shown, as in the last row.
			if (i != 0 && i % 4 == 0) {
				childBtn.setVisibility(View.INVISIBLE);
			}
			childBtns.add(childBtn);
			if (totoalBtns >= 4) {
				LinearLayout horizLL = new LinearLayout(context);
				horizLL.setOrientation(LinearLayout.HORIZONTAL);
				horizLL.setLayoutParams(layoutParams);
				for (Button addBtn : childBtns) {
					horizLL.addView(addBtn);
				}
				parentLL.addView(horizLL);
				childBtns.clear();
				totoalBtns = 0;

			}
		}
		XLog.logi(String.valueOf(childBtns.size()));
		// A last row that is not full is padded with "text" cells up to four, so its weights match
		// the full rows. For size 5 the loop leaves 3 cells and one pad is added. For size 3 the 4
		// cells fill one row and nothing is padded.
		if (!childBtns.isEmpty()) {
			while (childBtns.size() < 4) {
				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				itemParams.weight = 1;
				itemParams.width = 0;
				itemParams.setMargins(20, 5, 20, 5);
				CheckButton childBtn = (CheckButton) LayoutInflater.from(context).inflate(R.layout.item_child_class_button, null);
				childBtn.setCheck(false);
				childBtn.setText("text");
				childBtn.setOnClickListener(btnOnClick);
				childBtn.setTag("text");
				childBtn.setLayoutParams(itemParams);
				childBtns.add(childBtn);
			}
			LinearLayout horizLL = new LinearLayout(context);
			horizLL.setOrientation(LinearLayout.HORIZONTAL);
			horizLL.setLayoutParams(layoutParams);
			for (i = 0; i < childBtns.size(); i++) {
				CheckButton childBtn = (CheckButton) childBtns.get(i);
				horizLL.addView(childBtn);
				// Pad cells are hidden by their text, once they have been added to the row.
				if (childBtn.getText().toString().equals("text")) {
					childBtn.setVisibility(View.INVISIBLE);
				}
			}
			parentLL.addView(horizLL);
			childBtns.clear();
		}
	}

	/** 点击班级选择区域之外时隐藏班级选择视图 **/
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, and the event is still passed to super, so the views below
		// handle the touch as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The focused view only decides whether to check. With no focused view the panel is
			// never hidden here.
			View v = getCurrentFocus();
			if (isShouldHideView(v, ev)) {
				hideView();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void hideView() {
		childredView.setVisibility(View.GONE);
		arrow1Iv.setVisibility(View.GONE);
	}

	private boolean isShouldHideView(View v, MotionEvent event) {
		if (v != null) {
			// Reads the window positions of the header area and the panel. The comparisons are
			// strict, so a touch exactly on an edge counts as outside and hides the panel.
			int location[] = { 0, 0 };
			int panelLocation[] = new int[2];
			itemView.getLocationInWindow(location);
			childredView.getLocationInWindow(panelLocation);
			int panelLeft = panelLocation[0], panelTop = panelLocation[1];
			int panelBottom = panelTop + childredView.getHeight(), panelRight = panelLeft + childredView.getWidth();
			int left = location[0], top = location[1];
			int bottom = top + itemView.getHeight(), right = left + itemView.getWidth();
			if ((event.getX() > panelLeft && event.getX() < panelRight && event.getY() > panelTop && event.getY() < panelBottom) || (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)) {
				// 点击子班级选择视图
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
