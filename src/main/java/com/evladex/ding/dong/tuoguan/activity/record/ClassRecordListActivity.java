/*
 * Shows one day's sign-in records for school classes through RecordClassAdapter. onCreate reads
 * the role, sets up views with today's date, builds depid from the user's classes (a teacher keeps
 * only the first class's id), leaves state null, copies the label into date and fetches. getData
 * sends depid, state and date to ApiService.recordList, so the narrowing happens on the server.
 * The class picker, the day arrows and the calendar result each update depid or curDate and date,
 * then fetch again; every non-empty reply replaces the rows.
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

/**
 * 班级的签到信息  或者 某个学生的签到信息(教师角色的页面)
 */
public class ClassRecordListActivity extends BaseAnnotationActivity {

    private static final int CALENDER_REQUEST = 104;//  日历 日期选择

    @ViewInject(R.id.titleTv)
    private TextView titleTv;//标题

    @ViewInject(R.id.dateTv)
    private TextView dateTv;// 日期

    @ViewInject(R.id.recordTypeView)
    private View recordTypeView;// 学生---全部/按班级
    @ViewInject(R.id.recordItem)
    private View recordItem;

    @ViewInject(R.id.listview)
    private ListView listview;

    @ViewInject(R.id.stateLayout)
    private View stateLayout;

    private Date curDate;
    private RecordClassAdapter adapter;

    private User.UserRole userRole;//当前登录的用户角色

    /**
     * One class id, or several joined by commas as built by getClassIdArrayString; null when the
     * user has no class.
     */
    private String depid;//班级id或班级id数组
    /**
     * Text of dateTv, sent unchanged as the day in recordList.
     */
    private String date;//某一天
    /**
     * Only assigned in onCreate, to null, and passed to recordList as is.
     */
    private String state;

    @OnClick(value = R.id.back)
    public void back(View v) {
        finish();
    }

    @OnClick(value = R.id.dateLayout)
    public void showDate(View v) {
        // curDate travels as a Serializable extra; the picked day comes back as a "date" string
        // under CALENDER_REQUEST in onActivityResult.
        Intent intent = new Intent(this, CalendarActivity.class);
        intent.putExtra("date", curDate);
        startActivityForResult(intent, CALENDER_REQUEST);
    }

    @OnClick(value = R.id.dateLeftIv)
    public void dateLeft(View v) {
        // Moves one day back; date is read back from the label so the request carries the same
        // formatted text the user sees.
        curDate = DateUtils.getBeforeDay(curDate);
        String dateString = DateUtils.getDateString(curDate);
        dateTv.setText(dateString);
        date = dateTv.getText().toString();

        getData();
    }

    @OnClick(value = R.id.dateRightIv)
    public void dateRight(View v) {
        // Same as dateLeft, one day forward.
        curDate = DateUtils.getNextDay(curDate);
        String dateString = DateUtils.getDateString(curDate);
        dateTv.setText(dateString);
        date = dateTv.getText().toString();

        getData();
    }

    @OnClick(value = R.id.classBtn)
    public void showClass(View v) {
        // The picked classes are logged by name, joined into depid and fetched; an empty selection
        // makes depid null.
        SchoolClassPopWindow menu = new SchoolClassPopWindow(context);
        menu.setMenuInterface(new SchoolClassPopInterface() {
            @Override
            public void selectClass(List<com.evladex.ding.dong.tuoguan.entry.Class> list) {
                for (com.evladex.ding.dong.tuoguan.entry.Class c : list) {
                    XLog.logd(c.getDepname());
                }

                depid = getClassIdArrayString(list);
                XLog.logi(depid);
                getData();
            }
        });
        menu.showPopupWindow(v);
    }

    @OnClick(value = R.id.stateBtn)
    public void showState(View v) {
        StatePopWindow menu = new StatePopWindow(context);
        menu.setMenuInterface(new StatePopInterface() {

            @Override
            public void menuError() {

            }

            @Override
            public void menuAll() {

            }
        });
        menu.showPopupWindow(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_record_list);

        // userRole must be set before initView, which hides the filter bar for parents.
        userRole = App.user.getUserRole();
        initView();

        // Every class of the user joined, e.g. "3,7"; null when they have none.
        depid = getClassIdArrayString(App.user.getClasses());
        state = null;

        // initView has already put today's string into dateTv, so the first request is for today.
        date = dateTv.getText().toString();
        // Teachers are narrowed to their first class only, replacing the joined list. depid is null
        // when they have no class, and then stays null.
        if (userRole == User.UserRole.Teacher && depid != null) {
            // Reached only when depid is non-null, which needs a non-empty class list, so index 0
            // exists. With classes 3 and 7, depid goes from "3,7" to "3".
            com.evladex.ding.dong.tuoguan.entry.Class schoolClass = App.user.getClasses().get(0);
            depid = schoolClass.getDepid();
        }
        getData();
    }

    /**
     * Sets the title, hides stateLayout, hides recordTypeView for parents, shows today's date and
     * attaches an adapter over an empty list.
     */
    private void initView() {
        //蓝bar
        titleTv.setText("签到信息");

        //教师带班列表/班级多选
        stateLayout.setVisibility(View.GONE);
        //家长进入,隐藏学生与班级的 标签筛选条
        if (userRole == User.UserRole.Parent)
            recordTypeView.setVisibility(View.GONE);

        curDate = new Date();
        String dateString = DateUtils.getDateString(curDate);
        dateTv.setText(dateString);

        //教师
        recordItem.setBackgroundColor(Color.rgb(242, 242, 242));
        adapter = new RecordClassAdapter(context, new ArrayList<ClassRecord>());
        listview.setAdapter(adapter);
    }

    /**
     * Fetches records for depid, state and date. An empty or missing list empties the rows and
     * shows a toast.
     */
    private void getData() {
        ApiService.recordList(context, depid, state, date, new XHttpResponse(context, "recordList") {

            @Override
            public void onServiceSuccess(String response) {
                RecordClassResult result = GsonUtils.fromJson(response, RecordClassResult.class);
                List<ClassRecord> data = result.getData();
                if (data == null || data.size() == 0) {
                    adapter.setList(new ArrayList<ClassRecord>());
                    XToast.show(context, "当前日期无签到信息");
                    return;
                }

                XLog.logv("data count = " + data.size());
                // A non-empty reply replaces the shown rows entirely.
                adapter.setList(data);
            }

            @Override
            public void onServiceFail(String error) {
                // On failure the error text is toasted and the current rows stay.
                XToast.show(context, error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK under CALENDER_REQUEST acts: the returned string becomes date and the
        // label unchanged, and is parsed into curDate so the arrows continue from the picked day.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CALENDER_REQUEST:
                    date = data.getStringExtra("date");
                    dateTv.setText(date);
                    curDate = DateUtils.getDate(date);
                    getData();
                    break;
            }
        }
    }

    /**
     * Joins each class's depid with commas in list order, none trailing: depids 3, 7 and 9 give
     * "3,7,9". A null or empty list returns null, which onCreate and showClass keep as depid.
     */
    private String getClassIdArrayString(List<com.evladex.ding.dong.tuoguan.entry.Class> list) {
        if (list == null || list.size() == 0)
            return null;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            com.evladex.ding.dong.tuoguan.entry.Class c = list.get(i);
            sb.append(c.getDepid());
            if (i < list.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }
}
