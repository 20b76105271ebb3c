/*
 * Shows one day's check-in records for one or more classes, filtered by a comma-joined depid list,
 * a date string and a state. These filters are fields that getData reads when it calls
 * ApiService.recordList. onCreate sets the date to today and derives depid from the user's classes
 * before the first load. The date arrows, the calendar result and the class popup each change a
 * field and then call getData again. Every successful response replaces the adapter's whole list.
 */
package com.evladex.ding.dong.tuoguan.activity.record;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.adapter.RecordClassAdapter;
import com.evladex.ding.dong.tuoguan.entry.Class;
import com.evladex.ding.dong.tuoguan.entry.ClassRecord;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.entry.jsondata.RecordClassResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.calendar.CalendarActivity;
import com.evladex.ding.dong.tuoguan.utils.general.DateUtils;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.view.SchoolClassPopInterface;
import com.evladex.ding.dong.tuoguan.view.SchoolClassPopWindow;
import com.evladex.ding.dong.tuoguan.view.StatePopInterface;
import com.evladex.ding.dong.tuoguan.view.StatePopWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClassRecordListActivity2 extends BaseAnnotationActivity {

	@ViewInject(R.id.dateTv)
	private TextView dateTv;
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.recordTypeView)
	private View recordTypeView;

	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.recordItem)
	private View recordItem;

	@ViewInject(R.id.stateLayout)
	private View stateLayout;

	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}

	/**
	 * Seeds the calendar with curDate; the picked date returns through onActivityResult under
	 * CALENDER_REQUEST.
	 */
	@OnClick(R.id.dateTv)
	public void showDate(View view) {
		Intent intent = new Intent(this, CalendarActivity.class);
		intent.putExtra("date", this.curDate);

		this.startActivityForResult(intent, CALENDER_REQUEST);
	}


	@OnClick(R.id.dateLeft)
	public void dateLeft(View view){
		// Moves curDate back one day, then takes date from the label text so the request carries
		// the same formatted string the user sees.
		curDate = DateUtils.getBeforeDay(curDate);
		String dateText = DateUtils.getDateString(curDate);
		dateTv.setText(dateText);

		this.date = dateTv.getText().toString();
		getData();

	}
	@OnClick(R.id.dateRight)
	public void dateRight(View view){
		// Mirrors dateLeft one day forward; curDate stays the source, so repeated taps keep
		// stepping from the last shown day.
		curDate = DateUtils.getNextDay(curDate);
		String dateText = DateUtils.getDateString(curDate);
		dateTv.setText(dateText);
		this.date = dateTv.getText().toString();
		getData();
	}
	@OnClick(R.id.classBtn)
	public void showClass(View view) {

		SchoolClassPopWindow menu = new SchoolClassPopWindow(this.context);
		// A selection replaces depid with the picked classes' ids, e.g. depids "3" and "7" give
		// "3,7", then reloads; an empty selection gives a null depid.
		menu.setMenuInterface(new SchoolClassPopInterface() {
			@Override
			public void selectClass(List<Class> classList) {
				for (Class cls : classList) {
					XLog.logd(cls.getDepname());
				}
				//选择班级之后获取班级ID
				depid = getClassIdArrayString(classList);
				XLog.logi(depid);
				getData();
			}
		});
		menu.showPopupWindow(view);
	}

	@OnClick(R.id.stateBtn)
	public void showState(View view) {
		StatePopWindow menu = new StatePopWindow(this.context);
		menu.setMenuInterface(new StatePopInterface() {
			@Override
			public void menuError() {

			}

			@Override
			public void menuAll() {

			}
		});
		menu.showPopupWindow(view);
	}

	private final static int CALENDER_REQUEST = 104;

	private RecordClassAdapter adapter;
	private String depid, date, state;
	private Date curDate;
	private User.UserRole userRole;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_record_list);
		// userRole is read before initView because initView hides the record-type view for
		// parents.
		userRole = App.user.getUserRole();
		initView();
		depid = getClassIdArrayString(App.user.getClasses());
		state = null;
		// Read after initView, which writes today's formatted date into dateTv; earlier the label
		// holds only its layout text.
		date = dateTv.getText().toString();
		if (userRole == User.UserRole.Teacher && depid != null) {
			// A teacher is narrowed to the first class's depid, overriding the joined list; one
			// without classes keeps the null depid.
			Class cls = App.user.getClasses().get(0);
			depid = cls.getDepid();
		}
		getData();
	}

	private void initView() {
		titleTv.setText("签到信息");
		stateLayout.setVisibility(View.GONE);


		if (userRole == User.UserRole.Parent) {
			recordTypeView.setVisibility(View.GONE);
		}
		curDate = new Date();
		String dateText = DateUtils.getDateString(curDate);
		dateTv.setText(dateText);

		recordItem.setBackgroundColor(Color.rgb(242, 242, 242));
		// Starts empty; getData fills it through setList once the first response arrives.
		adapter = new RecordClassAdapter(context, new ArrayList<ClassRecord>());
		listview.setAdapter(adapter);
	}

	private void getData() {

		// All three filters come from fields, so each caller updates depid, date or state first
		// and then calls this.
		ApiService.recordList(this.context, depid, state, date, new XHttpResponse(this.context, "recordList") {
			@Override
			public void onServiceSuccess(String data) {
				RecordClassResult result = GsonUtils.fromJson(data, RecordClassResult.class);
				List<ClassRecord> list = result.getData();
				// An empty result empties the rows, so none from the previous query stay listed.
				if (list == null || list.size() == 0) {
					adapter.setList(new ArrayList<ClassRecord>());
					XToast.show(context, "当前日期无签到信息");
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

		// Only a confirmed calendar pick reloads; a cancelled pick leaves date and curDate
		// unchanged.
		if (resultCode == RESULT_OK && requestCode == CALENDER_REQUEST) {
			this.date = intent.getStringExtra("date");
			this.dateTv.setText(this.date);

			// Re-parsed so the arrow buttons step from the picked day rather than the previous
			// one.
			this.curDate = DateUtils.getDate(date);

			getData();
		}
	}

	/**
	 * Joins depids in list order with commas between and none trailing, e.g. [a, b, c] gives
	 * "a,b,c" and a single class gives "a". A null or empty list returns null, which onCreate uses
	 * to skip the teacher override.
	 */
	private String getClassIdArrayString(List<Class> list) {
		if (list == null || list.size() == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			Class cls = list.get(i);
			sb.append(cls.getDepid());
			if (i < (list.size() - 1)) {
				sb.append(",");
			}
		}

		return sb.toString();
	}
}
