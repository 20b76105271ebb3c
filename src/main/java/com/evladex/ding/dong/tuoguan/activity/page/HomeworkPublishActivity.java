/*
 * Screen where a teacher publishes a post to one class: a target class, a time option, text and
 * optional pictures. The teacher picks the class in a toggled panel of buttons that
 * `initClassView` builds from `App.user`'s classes, and the choice goes into `curDepId`. Each
 * picture from the picker or camera is first added to the `horiGird` gallery, then compressed and
 * uploaded at once. Each successful upload adds its URL entry to `attachList` and records it in
 * `attachOfPath` under the picture's path, so deleting a picture can also drop its entry. `submit`
 * sends `curDepId`, the title, the content and `attachList` as JSON through
 * `ApiService.publishHomework`, and finishes with `RESULT_OK` on success.
 */
package com.evladex.ding.dong.tuoguan.activity.page;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.activity.notice.ImageListActivity;
import com.evladex.ding.dong.tuoguan.adapter.MAdapter;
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

/**
 * 家庭作业发布
 * 
 */
public class HomeworkPublishActivity extends BaseAnnotationActivity implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.leftIV)
	private ImageView backIv;

	@ViewInject(R.id.textTV)
	private TextView titleTv;

	@ViewInject(R.id.imgIV)
	private ImageView titleIv;

	@ViewInject(R.id.img2IV)
	private ImageView historyHomeworkIv;

	@ViewInject(R.id.text2TV)
	private TextView historyHomeworkTv;

	@ViewInject(R.id.kemuTv)
	private TextView kemuTv;

	/** 时间选项 **/
	private String[] kemuArray = { "中午", "下午", "晚上" };

	@ViewInject(R.id.contentEt)
	private EditText contentEt;

	/**
	 * Horizontal gallery of the picked pictures. It is looked up by id in `onCreate`, not
	 * injected. One cell, at `mAdapter.getPhotoPosition()`, opens the picture source sheet instead
	 * of the delete dialog.
	 */
	private HoriGridView horiGird;

	private MAdapter mAdapter;

	/**
	 * Incremented just before each upload and passed to `ApiService.uploadFile` with it. No line
	 * in this class decreases it, so deleting a picture does not reuse its number.
	 */
	private int sn;

	/**
	 * Attachments sent on submit, in the order their uploads succeeded. A picture whose upload has
	 * not succeeded yet is not in it.
	 */
	private List<UploadImageEntry> attachList = new ArrayList<UploadImageEntry>();
	/** The attachment uploaded for each picked path, dropped when its image is removed. */
	private Map<String, UploadImageEntry> attachOfPath = new HashMap<String, UploadImageEntry>();

	@OnClick({ R.id.leftIV })
	public void back(View v) {
		finish();
	}

	@OnClick({ R.id.leftLayout })
	public void history(View v) {
		// Bound to `leftLayout`, the same view as `roleView`; it only closes the screen, like
		// `back`.
		finish();
	}

	@OnClick({ R.id.rightTv })
	public void sure(View v) {
		submit();
	}

	@ViewInject(R.id.publishDestationTv)
	private TextView publishDestationTv;

	@ViewInject(R.id.middleLayout)
	private View itemView;// 切换的按钮

	@ViewInject(R.id.text1TV)
	private TextView userNameTv;

	/**
	 * Holds the rows that `initClassView` builds. It is always shown and hidden together with
	 * `arrow1Iv`.
	 */
	@ViewInject(R.id.middleSelLayout)
	private LinearLayout childredView;

	@ViewInject(R.id.imgg1IV)
	private ImageView arrow1Iv;

	@OnClick({ R.id.middleLayout })
	public void showClassChildSelectView(View v) {
		// Each click flips the panel, so a second tap on the switch button closes it again.
		if (childredView.getVisibility() == View.VISIBLE) {
			childredView.setVisibility(View.GONE);
			arrow1Iv.setVisibility(View.GONE);
		} else {
			childredView.setVisibility(View.VISIBLE);
			arrow1Iv.setVisibility(View.VISIBLE);
		}
	}

	@ViewInject(R.id.leftLayout)
	private RelativeLayout roleView;
	/**
	 * Stays null until a default class or a class button sets it. For a user who is not a teacher
	 * it is still null when `submit` sends it.
	 */
	private String curDepId;// 部门id

	/**
	 * Shared by every button in the class panel. A String-tagged cell (the disabled label or a
	 * hidden placeholder) only collapses the panel; a Class-tagged cell also changes the target.
	 */
	private View.OnClickListener btnOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			childredView.setVisibility(View.GONE);
			arrow1Iv.setVisibility(View.GONE);
			// 切换班级
			if (v.getTag() instanceof com.evladex.ding.dong.tuoguan.entry.Class) {
				XLog.logd("class");
				com.evladex.ding.dong.tuoguan.entry.Class c = (com.evladex.ding.dong.tuoguan.entry.Class) v.getTag();
				userNameTv.setText(c.getDepname());
				publishDestationTv.setText("布置给:" + c.getDepname());

				curDepId = c.getDepid();
				// 切换默认班级
				App.user.setDefaultClass(c);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_publish);
		backIv.setImageResource(R.drawable.back);
		titleTv.setText("发布生活");
		titleIv.setVisibility(View.GONE);
		historyHomeworkTv.setText("已发布的");
		historyHomeworkIv.setImageResource(R.drawable.story);

		horiGird = (HoriGridView) findViewById(R.id.imageGallery);
		// Starts with no pictures; paths are added later through `imageRefresh`.
		mAdapter = new MAdapter(this, null, horiGird);
		horiGird.setAdapter(mAdapter);
		horiGird.setOnItemClickListener(this);

		// The time option defaults to the first entry, so `kemuTv` is never empty when the title
		// is built.
		kemuTv.setText(kemuArray[0]);
		findViewById(R.id.arrowRight).setOnClickListener(
				new View.OnClickListener() {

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
		// The panel is built first and then hidden, so it opens only when the switch button is
		// tapped.
		initRoleSelectView();
		childredView.setVisibility(View.GONE);
		arrow1Iv.setVisibility(View.GONE);
	}

	/**
	 * 所有切换组织
	 */
	private void initRoleSelectView() {
		// Only teachers get class buttons and a default target; other roles leave the panel empty.
		if (App.user.getUserRole() == User.UserRole.Teacher) {
			// 添加班级
			initClassView(childredView);
			com.evladex.ding.dong.tuoguan.entry.Class defaultClass = App.user.getDefaultClass();
			if (defaultClass != null) {
				userNameTv.setText(defaultClass.getDepname());
				publishDestationTv.setText("布置给:" + defaultClass.getDepname());

				curDepId = defaultClass.getDepid();
			}
			// 如果只有一个班级，隐藏选择按钮
			if (App.user.getClasses() == null || App.user.getClasses().size() < 2)
				itemView.setVisibility(View.INVISIBLE);
			else
				itemView.setVisibility(View.VISIBLE);

		}
	}

	private void initClassView(LinearLayout view) {
		view.removeAllViews();
		List<com.evladex.ding.dong.tuoguan.entry.Class> classList = App.user.getClasses();
		/**
		 * 一行4个按钮，最后一行不足4个的用隐藏的空位补齐
		 */
		LinearLayout parentLL = view;
		// A null class list counts as zero, which makes the loop below run no times.
		int size = classList == null ? 0 : classList.size();
		LinearLayout.LayoutParams parentlp;
		parentlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		parentlp.setMargins(10, 3, 10, 3);
		List<Button> childBtns = new ArrayList<Button>();
		// Counts the cells of the row being filled and is reset to 0 each time a full row is
		// flushed.
		int totoalBtns = 0;
		String item;
		Object tag;
		// Index of the next class. It advances only on class slots, so it reaches `size` exactly
		// at the last slot.
		int j = 0;
		// Each row holds four slots: the first row opens with the "切换:" label and every later row
		// with a "text" placeholder, so a row fits three classes. That gives (size + 2) / 3 rows
		// and size + rows slots. For example, 5 classes make 2 rows and 7 slots. With 0 classes, or
		// no class list at all, the loop never runs and the panel stays empty, without even the label.
		for (int i = 0; i < size + (size + 2) / 3; i++) {

			if (i == 0) {
				item = "切换:";
				tag = item;
			} else if (i % 4 == 0) {
				item = "text";
				tag = item;

			} else {
				com.evladex.ding.dong.tuoguan.entry.Class classTemp = classList.get(j);
				item = classTemp.getDepname();
				tag = classTemp;
				j++;
			}

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A width of 0 with weight 1 splits each row into equal columns, so the four cells
			// line up across rows.
			lp.weight = 1.0f;
			totoalBtns++;
			lp.width = 0;
			lp.setMargins(20, 5, 20, 5);

			// 对象是button
			CheckButton childBtn = (CheckButton) LayoutInflater.from(context)
					.inflate(R.layout.item_child_class_button, null);
			childBtn.setCheck(false);
			// 第一个按键
			if (i == 0) {
				// The "切换:" label is styled as a header and disabled, so tapping it never reaches
				// `btnOnClick`.
				childBtn.setBackgroundColor(Color.parseColor("#00A6F0"));
				childBtn.setTextColor(Color.WHITE);
				childBtn.setEnabled(false);
				childBtn.setTextSize(15);
			}

			childBtn.setText(item);
			childBtn.setOnClickListener(btnOnClick);
			childBtn.setTag(tag);
			childBtn.setLayoutParams(lp);
			// A row's "text" placeholder keeps its column but is not shown, as in the last row.
			if (i != 0 && i % 4 == 0)
				childBtn.setVisibility(View.INVISIBLE);
			childBtns.add(childBtn);

			// A full row of four is flushed straight into the panel. Only the trailing partial row
			// below is padded with more hidden "text" cells.
			if (totoalBtns >= 4) {
				LinearLayout horizLL = new LinearLayout(context);
				horizLL.setOrientation(LinearLayout.HORIZONTAL);
				horizLL.setLayoutParams(parentlp);
				for (Button addBtn : childBtns)
					horizLL.addView(addBtn);
				parentLL.addView(horizLL);
				childBtns.clear();
				totoalBtns = 0;
			}
		}
		XLog.logi(String.valueOf(childBtns.size()));
		// 不足4个的补齐4个
		if (!childBtns.isEmpty()) {
			// Pads the last row to four cells. With 4 classes, for example, the loop leaves two
			// cells (a placeholder and one class), so two hidden cells are added.
			while (childBtns.size() < 4) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.weight = 1.0f;
				lp.width = 0;
				lp.setMargins(20, 5, 20, 5);

				// 对象是button
				CheckButton childBtn = (CheckButton) LayoutInflater.from(
						context).inflate(R.layout.item_child_class_button, null);
				childBtn.setCheck(false);

				childBtn.setText("text");
				childBtn.setOnClickListener(btnOnClick);
				childBtn.setTag("text");
				childBtn.setLayoutParams(lp);
				childBtns.add(childBtn);
			}

			LinearLayout horizLL = new LinearLayout(context);
			horizLL.setOrientation(LinearLayout.HORIZONTAL);
			horizLL.setLayoutParams(parentlp);
			for (int i = 0; i < childBtns.size(); i++) {
				CheckButton addBtn = (CheckButton) childBtns.get(i);
				horizLL.addView(addBtn);
				// Padding cells are found by their "text" label, so only they become invisible
				// while the class buttons stay visible.
				if (addBtn.getText().toString().equals("text")) {
					addBtn.setVisibility(View.INVISIBLE);
				}
			}

			parentLL.addView(horizLL);
			childBtns.clear();

		}
	}

	@OnClick({ R.id.kemRL })
	public void showKemuSelectList(View v) {
		// A new dialog is built on each tap; the list's position maps straight to `kemuArray`.
		final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_role_select, null);
		((TextView) view.findViewById(R.id.titleTv)).setText("选择时间");
		roleDialog.setContentView(view);
		ListView listview = (ListView) view.findViewById(R.id.roleListView);
		listview.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, kemuArray));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes kemuArray directly because the adapter is backed by that same
				// array.
				String kemu = kemuArray[position];
				kemuTv.setText(kemu);
				roleDialog.dismiss();
			}
		});

		roleDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than `RESULT_OK`, such as a cancelled picker or camera, are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_MULTI_IMAGE:
				// Bumped before the upload starts, so this upload is sent with the new number.
				sn++;
				String path = data
						.getStringExtra("multiImagePath");
				XLog.logd("path=" + path);
				// The picture is shown first and uploaded after, so it is in the gallery even if
				// its upload fails.
				imageRefresh(path);
				uploadImage(new File(path));
				break;
			case REQUEST_CAMERA_PHOTO:
				Log.i("xin", "cameraImageFile=" + cameraImageFile);
				// The camera result is checked on disk because the picture goes to the file
				// prepared in `startCamera`, not into the returned intent.
				if (cameraImageFile != null && cameraImageFile.exists()) {
					sn++;
					imageRefresh(cameraImageFile.getAbsolutePath());
					uploadImage(cameraImageFile);
				} else {
					XToast.show(this, "文件不存在");
				}
				break;

			default:
				break;
			}
		}
	}

	private void imageRefresh(ArrayList<String> imageList) {
		mAdapter.addData(imageList);
		horiGird.notifyDataSetChanged();
	}

	private void imageRefresh(String path) {
		mAdapter.addData(path);
		horiGird.notifyDataSetChanged();
	}

	private void imageRefresh(int position) {
		// The path is read before `mAdapter.remove`, while the position still points at this
		// picture. If its upload has not succeeded, `attachOfPath` returns null and `attachList`
		// is unchanged.
		attachList.remove(attachOfPath.remove(mAdapter.getData().get(position)));
		mAdapter.remove(position);
		horiGird.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("xin", " onItemClick position=" + position);
		// The photo cell opens the gallery/camera choice; any other cell offers to delete its
		// picture.
		if (mAdapter.getPhotoPosition() == position)
			takePhoto();
		else
			showDeleteAlert(position);
	}

	/**
	 * `position` is captured when the dialog opens and used only when the user confirms.
	 */
	private void showDeleteAlert(final int position) {
		final Dialog deleteDialog = new Dialog(this, R.style.DialogTheme);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_delete_image, null);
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

	/******************************************* 照相 *******************************************/
	private static final int REQUEST_MULTI_IMAGE = 401;
	private static final int REQUEST_CAMERA_PHOTO = 402;

	/**
	 * Set in `startCamera` before the camera starts and read back in `onActivityResult`.
	 */
	private File cameraImageFile;

	private void takePhoto() {
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("图库", "相机")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
							int index) {

						// Index 0 and 1 follow the order of the button titles: gallery first, then
						// camera.
						if (index == 0) {
							goToMultiImageSelect();
						} else if (index == 1) {
							startCamera();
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
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE,
				null);

		try {
			// If the file cannot be created, the camera is still started without `EXTRA_OUTPUT`;
			// the existence check in `onActivityResult` then decides what happens.
			cameraImageFile = createImageFile();
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(cameraImageFile));
		} catch (IOException e) {
			e.printStackTrace();
		}
		startActivityForResult(intent, REQUEST_CAMERA_PHOTO);
	}

	private File createImageFile() throws IOException {
		// Creates the picture folder on first use, so `createTempFile` has a directory to write
		// in.
		if (!new File(XContants.IMAGEPATH).exists())
			new File(XContants.IMAGEPATH).mkdirs();
		// The timestamp is the file-name prefix; `createTempFile` adds its own unique part, so two
		// photos taken in the same second still get different files.
		String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss")
				.format(new Date());
		return File.createTempFile(timeStamp, ".jpg", new File(
				XContants.IMAGEPATH));
	}

	/******************************************** 提交数据 *******************************************/

	private void submit() {
		// The title is the chosen time plus a fixed suffix, for example "中午生活".
		String title = kemuTv.getText().toString() + "生活";
		String content = contentEt.getText().toString();
		if (title.length() == 0) {
			XToast.show(context, "请填写标题");
		} else if (content.length() == 0) {
			XToast.show(context, "请填写内容");
		} else {
			Gson gson = new Gson();
			// Only uploads that have succeeded by now are serialized; the JSON is built from
			// `UploadImageEntry` objects.
			String attachJson = gson.toJson(attachList);

			XLog.logd("attachJson=" + attachJson);
			ApiService.publishHomework(context, curDepId, title, content,
					attachJson, new XHttpResponse(context, "布置作业") {

						@Override
						public void onServiceSuccess(String response) {
							XToast.show(HomeworkPublishActivity.this.context, "发布生活内容成功");
							// Reports success to the screen that started this one before closing.
							setResult(RESULT_OK);
							finish();
						}

						@Override
						public void onServiceFail(String error) {
							XToast.show(HomeworkPublishActivity.this.context, "发布生活内容失败");
						}
					});
		}
	}

	/******************************************** 上传图片 *******************************************/

	private void uploadImage(File file) {
		// The original path is kept before `file` is replaced by the compressed copy, so the
		// `attachOfPath` key matches the path the gallery was given.
		final String path = file.getPath();
		String newPath = FileUtils.compress(file.getAbsolutePath(), this);
		file = new File(newPath);
		// The compressed copy is uploaded with the current `sn`.
		ApiService.uploadFile(context, file, sn,
				new XHttpResponse(context, "上传图片") {

					@Override
					public void onServiceSuccess(String response) {
						UploadImageResult result = GsonUtils.fromJson(
								response, UploadImageResult.class);
						UploadImage data = result.getData();
						UploadImageEntry entry = new UploadImageEntry();
						// Only the URL from `data.getOri()` is stored for each attachment.
						entry.setUrl(data.getOri());
						attachList.add(entry);
						attachOfPath.put(path, entry);
						XLog.logd("上传" + sn + "图成功");

					}

					@Override
					public void onServiceFail(String error) {
						// On failure nothing is added to `attachList`, but the picture stays in
						// the gallery.
						XToast.show(HomeworkPublishActivity.this.context, error);
					}
				});
	}

	// 按下时若不在班级选择区域内，收起班级选择
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the first touch of a gesture is checked, and every event still goes to `super`, so
		// normal touch handling continues.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// With no focused view, `isShouldHideView` returns false and the panel stays as it is.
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

	// 点击屏幕，如果不在指定view上，隐藏
	private boolean isShouldHideView(View v, MotionEvent event) {
		if (v != null) {
			int[] switchLocation = new int[2];
			int[] panelLocation = new int[2];
			// Both rectangles are measured in window coordinates at the moment of the touch and
			// compared with the event's x and y.
			itemView.getLocationInWindow(switchLocation);
			childredView.getLocationInWindow(panelLocation);
			// 班级选择区域的四边
			int panelLeft = panelLocation[0];
			int panelTop = panelLocation[1];
			int panelBottom = panelTop + childredView.getHeight();
			int panelRight = panelLeft + childredView.getWidth();
			// 切换按钮的四边
			int switchLeft = switchLocation[0];
			int switchTop = switchLocation[1];
			int switchBottom = switchTop + itemView.getHeight();
			int switchRight = switchLeft + itemView.getWidth();

			// 判断点击的坐标点击时是否在指定view的里面 在就不隐藏
			if ((event.getX() > panelLeft && event.getX() < panelRight
					&& event.getY() > panelTop && event.getY() < panelBottom)
					|| event.getX() > switchLeft && event.getX() < switchRight
					&& event.getY() > switchTop && event.getY() < switchBottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

}
