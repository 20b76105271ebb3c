/*
 * Form for a class's teacher, opened either in add mode (act 0) or in view mode (act 1). The
 * intent supplies "act", the class under "class" and, in view mode only, the teacher under
 * "classTeacher". In add mode, the save button checks the name and phone, then sends them with the
 * class's depid to the server; on success it sets RESULT_OK and finishes, and on failure it shows
 * the server's error text. In view mode, save does nothing.
 */
package com.evladex.ding.dong.tuoguan.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.entry.Class;
import com.evladex.ding.dong.tuoguan.entry.ClassTeacher;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

public class TeacherInfoActivity extends BaseAnnotationActivity {

	@ViewInject(R.id.middleLayout)
	private View hide1View;
	@ViewInject(R.id.rightLayout)
	private View hide2View;

	@ViewInject(R.id.textTV)
	private TextView titleTv;
	@ViewInject(R.id.leftIV)
	private ImageView backIv;
	@ViewInject(R.id.imgIV)
	private ImageView hide1Iv;

	@ViewInject(R.id.listview)
	private ListView listView;

	@ViewInject(R.id.nameEt)
	private EditText nameEt;
	@ViewInject(R.id.nameInfoTv)
	private TextView nameInfoTv;
	@ViewInject(R.id.phoneEt)
	private EditText phoneEt;
	@ViewInject(R.id.allView)
	private LinearLayout allView;
	@ViewInject(R.id.sureBtn)
	private Button sureBtn;

	@OnClick(R.id.leftIV)
	public void back(View view) {
		finish();
	}

	/**
	 * Makes the name field editable and able to take focus.
	 */
	@OnClick(R.id.showNameBtn)
	public void showName(View view) {
		nameEt.setEnabled(true);
		nameEt.setFocusable(true);
	}

	@OnClick(R.id.sureBtn)
	public void save(View view) {
		// Only add mode sends anything; in view mode the button does nothing.
		if (act == 0) {
			String name = nameEt.getText().toString();
			if (name.length()==0) {
				XToast.show(context, "请输入姓名");
				return;
			}
			String phone = phoneEt.getText().toString();
			if (phone.length()==0) {
				XToast.show(context, "请输入电话");
				return;
			}
			// Non-empty input must also pass isMobile before the request is sent.
			if (!isMobile(phone)) {
				XToast.show(context, "电话号码有误");
				return;
			}

			ApiService.addTeacherInfo(context, name, phone,cls.getDepid(),
					new XHttpResponse(this, "添加老师信息") {

						@Override
						public void onServiceSuccess(String response) {
							XToast.show(context, "成功添加老师信息！！");
							setResult(RESULT_OK);
							finish();
						}

						@Override
						public void onServiceFail(String error) {

							XToast.show(context, error);
						}
					});
		}

	}

	/** 判断手机号码是否合理 */
	protected boolean isMobile(String phone) {
		// Accepts exactly 11 characters where the first is "1": "13800000000" passes,
		// "23800000000" and the 10-character "1380000000" fail; only the length and the first
		// character are checked.
		if (phone.length() == 11
				&& phone.subSequence(0, 1).equals("1")
				&& !(phone.equals("10") || phone.equals("11") || phone
						.equals("12"))) {
			return true;

		} else {
			return false;
		}
	}

	private Class cls;
	// 0:新增,1:查看
	private int act = 0;
	private ClassTeacher classTeacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// A missing "act" extra defaults to 0, so the screen opens in add mode.
		act = intent.getIntExtra("act", 0);
		cls = (Class) intent.getSerializableExtra("class");
		// The teacher is read from the intent only in view mode.
		if (act == 1) {
			classTeacher = (ClassTeacher) intent
					.getSerializableExtra("classTeacher");
		}
		setContentView(R.layout.activity_teacher_info);

		initView();
		initView();
		if (act == 0) {
			// Add mode uses a new ClassTeacher, so resetView fills the fields from an object that
			// has not been populated.
			classTeacher = new ClassTeacher();
			sureBtn.setText("添加");
			// Replaces the "添加老师" title set by initView with the add-mode title.
			resetView();
		} else {
			sureBtn.setText("保存");
			initData();
		}

	}

	private void initData() {
	}

	/**
	 * The title and label depend on act; both fields are then loaded from classTeacher, which must
	 * not be null.
	 */
	protected void resetView() {
		if (act == 0) {
			titleTv.setText("老师信息——新增");
			nameInfoTv.setText("新的老师信息");
		} else {
			titleTv.setText("老师信息");
			nameInfoTv.setText(classTeacher.getStaffname() + "的信息");
		}
		nameEt.setText(classTeacher.getStaffname());
		phoneEt.setText(classTeacher.getStaffphone());
	}

	/**
	 * Hides the unused header parts, sets the back icon and a default title that resetView may
	 * replace later.
	 */
	private void initView() {

		hide1Iv.setVisibility(View.GONE);
		hide1View.setVisibility(View.GONE);
		hide2View.setVisibility(View.GONE);
		backIv.setImageResource(R.drawable.back);
		titleTv.setText("添加老师");
	}

}
