/*
 * Lists students of a single class for check-in, switching between an unsigned list from
 * ApiService.norecordList and a signed list from ApiService.getrecordList filtered by state. depid
 * is fixed in onCreate and used by both loads. Each load sets nolog at its start to record which
 * list is active. A make-up through ApiService.singleAppend reads nolog to choose between sending
 * the student's sid or the record id, and afterwards reloads the list nolog names. The text of
 * rightTV doubles as the toggle's state.
 */
package com.evladex.ding.dong.tuoguan.activity.record;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.adapter.RecordStudentAdapter;
import com.evladex.ding.dong.tuoguan.entry.Class;
import com.evladex.ding.dong.tuoguan.entry.StudentRecord;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.entry.jsondata.RecordStudentResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.DateUtils;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.view.StatePopInterface;
import com.evladex.ding.dong.tuoguan.view.StatePopWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Student check-in screen for one class that toggles between the unsigned list (getUnsignedList) and the
 * signed list (getSignedList), with per-student make-up through the adapter callbacks.
 */
public class StudentRecordListActivity extends BaseAnnotationActivity implements RecordStudentAdapter.RecordActionInterface {

	@ViewInject(R.id.classBtn)
	private Button classBtn;
	@ViewInject(R.id.classRightBottomIv)
	private ImageView classRightBottomIv;
	@ViewInject(R.id.stateBtn)
	private Button stateBtn;
	@ViewInject(R.id.stateRightBottomIv)
	private ImageView stateRightBottomIv;
	@ViewInject(R.id.dateTv)
	private TextView dateTv;
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.recordTypeView)
	private View recordTypeView;
	@ViewInject(R.id.rightTV)
	private TextView rightTV;


	@ViewInject(R.id.recordItem)
	private View recordItem;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}


	@OnClick(R.id.rightIm)
	public void toggleSignedList(View view) {
		// The label decides the direction. While it reads "查看未签", meaning the signed list is
		// showing, a tap switches to the unsigned list and disables the state filter. Otherwise it
		// switches to the signed list with state reset to "1".
		if (rightTV.getText().toString().contains("查看未签")){
			rightTV.setText("查看已签");
			titleTv.setText("签到信息(未签)");
			stateBtn.setClickable(false);
			stateRightBottomIv.setVisibility(View.INVISIBLE);
			stateBtn.setText("状态");
			getUnsignedList();
		}else {
			rightTV.setText("查看未签");
			titleTv.setText("签到信息(已签)");
			stateBtn.setClickable(true);
			stateRightBottomIv.setVisibility(View.VISIBLE);
			stateBtn.setText("状态(异常)");
			// "1" is the value menuError sets, so the "状态(异常)" label and the filter agree when the
			// signed list opens.
			state="1";
			getSignedList();
		}



	}

	private void appendRecord() {
		ApiService.appendRecord(context, depid, date, new XHttpResponse(this.context, "一键补签") {
			@Override
			public void onServiceSuccess(String data) {
				StudentRecordListActivity.this.getUnsignedList();
			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}
		});
	}
	@OnClick(R.id.dateTv)
	public void showDate(View view) {

	}

	@OnClick(R.id.dateLeft)
	public void dateLeft(View view) {

	}

	@OnClick(R.id.dateRight)
	public void dateRight(View view) {

	}

	@OnClick(R.id.stateBtn)
	public void showState(View view) {
		StatePopWindow menu = new StatePopWindow(this.context);
		// Each choice stores its state value, "1" or "0", relabels the button to match and reloads
		// the signed list with that filter.
		menu.setMenuInterface(new StatePopInterface() {
			@Override
			public void menuError() {
				state = "1";
				stateBtn.setText("状态(异常)");
				getSignedList();
			}

			@Override
			public void menuAll() {
				state = "0";
				stateBtn.setText("状态(正常)");
				getSignedList();
			}
		});
		menu.showPopupWindow(view);
	}

	private final static int CALENDER_REQUEST = 104;

	private RecordStudentAdapter adapter;
	private String depid, date, state;
	private Date curDate;
	private User.UserRole userRole;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_record_list);
		// Read before initView because initView branches on the parent role.
		userRole = App.user.getUserRole();
		initView();
		// Non-teachers keep a null depid; a teacher is narrowed to the first class's depid.
		depid=null;
		state = null;
		date = dateTv.getText().toString();
		if (userRole == User.UserRole.Teacher) {
			Class cls = App.user.getClasses().get(0);
			depid = cls.getDepid();
		}
		getUnsignedList();
	}

	private void initView() {
		titleTv.setText("签到信息(未签)");

		if (userRole == User.UserRole.Parent) {
			recordTypeView.setVisibility(View.GONE);
		} else {
			// Non-parents start with the toggle reading "查看已签" and the state filter disabled,
			// matching the unsigned list that onCreate loads first.
			rightTV.setVisibility(View.VISIBLE);
			rightTV.setText("查看已签");
			stateBtn.setText("状态");
			stateRightBottomIv.setVisibility(View.INVISIBLE);
			stateBtn.setClickable(false);
		}


		// The button shows the default class name and its arrow is hidden; nothing in this screen
		// changes depid after onCreate.
		classBtn.setText(App.user.getDefaultClass().getDepname().toString());
		classRightBottomIv.setVisibility(View.GONE);
		curDate = new Date();
		String dateText = DateUtils.getDateString(curDate);

		dateTv.setText(dateText);

		recordItem.setBackgroundColor(Color.rgb(242, 242, 242));
		adapter = new RecordStudentAdapter(context, new ArrayList<StudentRecord>());
		adapter.setRecordAction(this);
		listview.setAdapter(adapter);
	}

	/**
	 * True while the unsigned list is shown, set by getUnsignedList; false for the signed list, set by
	 * getSignedList. It chooses which id a make-up sends and which list reloads afterwards.
	 */
	private boolean nolog;

	private void getUnsignedList() {
		// Set before the request, so a make-up tapped while the response is pending already takes
		// the sid path.
		nolog = true;
		ApiService.norecordList(this.context, depid, new XHttpResponse(this.context, "未签到列表") {
			@Override
			public void onServiceSuccess(String data) {
				RecordStudentResult result = GsonUtils.fromJson(data, RecordStudentResult.class);
				XLog.logi(data);
				List<StudentRecord> list = result.getData();
				// A missing or empty result clears the rows so entries from the previous load do
				// not remain, then tells the user there is no data.
				if (list == null || list.size() == 0) {
					adapter.setList(null);
					XToast.show(context, "当前日期无数据");
					return;
				}
				XLog.logv("data count = " + list.size());
				adapter.setList(list);
			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}
		});
	}

	private void getSignedList() {
		// Set before the request, like getUnsignedList; the constant "0" is passed together with
		// the current state filter.
		nolog=false;
		ApiService.getrecordList(this.context, depid, "0", state, new XHttpResponse(this.context, "未签到列表") {
			@Override
			public void onServiceSuccess(String data) {
				RecordStudentResult result = GsonUtils.fromJson(data, RecordStudentResult.class);
				List<StudentRecord> list = result.getData();
				if (list == null || list.size() == 0) {
					adapter.setList(null);
					XToast.show(context, "当前日期无数据");
					return;
				}
				XLog.logv("data count = " + list.size());
				adapter.setList(list);
			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode == RESULT_OK && requestCode == CALENDER_REQUEST) {
			this.date = intent.getStringExtra("date");
			this.dateTv.setText(this.date);

			this.curDate = DateUtils.getDate(date);

			getUnsignedList();
		}
	}

	@Override
	public void recordOn(StudentRecord studentRecord) {
		// In unsigned mode the student's sid is sent with empty ids; in signed mode the record's
		// id is sent with an empty sid.
		if (nolog){
			recordadd("", "on","",studentRecord.getSid());
		}else {
			recordadd(studentRecord.getId(), "on", "", "");
		}
	}

	@Override
	public void recordOff(StudentRecord studentRecord) {
		// Same id choice as recordOn, with "off" as the status.
		if (nolog){
			recordadd("", "off","",studentRecord.getSid());
		}else {
			recordadd(studentRecord.getId(), "off", "", "");
		}
	}
	/**
	 * Both callers pass empty remarks. On success it reloads whichever list nolog names when the
	 * response arrives, so a toggle made in between reloads the newly shown list.
	 */
	private void recordadd(String ids, String sta, String remarks, String sid) {
		ApiService.singleAppend(context, ids, sta, remarks,sid, new XHttpResponse(this.context, "单独补签") {
			@Override
			public void onServiceSuccess(String data) {
				if (nolog) {
					StudentRecordListActivity.this.getUnsignedList();

				}else {
					StudentRecordListActivity.this.getSignedList();


				}

			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}
		});
	}
}
