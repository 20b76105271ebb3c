/*
 * Lists sign-in records for the current user's children for one day through RecordChildAdapter.
 * onCreate takes the role from App.user, prepares the views with today's date, sets sid to "0" and
 * fetches once. getData asks ApiService.recordChildList for records without sending a date or a
 * child, then filters the reply locally by sid. Choosing a child in the popup, stepping the day or
 * receiving a calendar result updates sid or curDate and the label, then calls getData, whose
 * reply replaces the rows in the adapter.
 */
package com.evladex.ding.dong.tuoguan.activity.record;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.adapter.RecordChildAdapter;
import com.evladex.ding.dong.tuoguan.entry.Children;
import com.evladex.ding.dong.tuoguan.entry.RecordChild;
import com.evladex.ding.dong.tuoguan.entry.RecordChildResult;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.DateUtils;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.view.ChildPopInterface;
import com.evladex.ding.dong.tuoguan.view.ChildPopWindow;
import com.evladex.ding.dong.tuoguan.view.StatePopInterface;
import com.evladex.ding.dong.tuoguan.view.StatePopWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 班级签到信息 或  单个人的签到信息(学生角色的页面)
 * -----与ChildRecordListActivity是一样的
 */
public class ChildRecordListActivity2 extends BaseAnnotationActivity {

    /**
     * Request code checked in onActivityResult; results under other codes are ignored there.
     */
    private static final int CALENDER_REQUEST = 104;//  日历 日期选择

    @ViewInject(R.id.titleTv)
    private TextView titleTv;//	标题

    @ViewInject(R.id.dateLeftIv)
    private View dateLeftIv;// 左>>
    @ViewInject(R.id.dateRightIv)
    private View dateRightIv;// 右>>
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

    /**
     * Day currently shown; starts as now in initView and is shifted by the arrows or replaced by a
     * calendar result.
     */
    private Date curDate;
    private RecordChildAdapter adapter;

    private Button childBtn;
    private User.UserRole userRole;//当前登录的用户角色
    /**
     * Holds "0" for no filtering, or the sid of the child picked in showChild.
     */
    private String sid;//学生id

    @OnClick(value = R.id.back)
    public void back(View v) {
        finish();
    }

    @OnClick(value = R.id.dateLayout)
    public void showDate(View v) {
    }

    /**
     * Moves curDate one day back, writes it to the label and refetches. The arrow is set INVISIBLE
     * in initView, and invisible views receive no clicks, so this only runs once the arrow is
     * shown.
     */
    @OnClick(value = R.id.dateLeftIv)
    public void dateLeft(View v) {
        //左>>
        curDate = DateUtils.getBeforeDay(curDate);
        String dateString = DateUtils.getDateString(curDate);
        dateTv.setText(dateString);
        String date = dateTv.getText().toString();

        getData();
    }

    @OnClick(value = R.id.dateRightIv)
    public void dateRight(View v) {
        //右>>
        curDate = DateUtils.getNextDay(curDate);
        String dateString = DateUtils.getDateString(curDate);
        dateTv.setText(dateString);
        String date = dateTv.getText().toString();

        getData();
    }

    @OnClick(value = R.id.classBtn)
    public void showChild(View v) {
        // The popup is given the current sid; on a choice the callback keeps that child's sid,
        // shows the child's name on the button and fetches again, leaving only that child's rows.
        ChildPopWindow menu = new ChildPopWindow(context, sid);
        menu.setMenuInterface(new ChildPopInterface() {
            @Override
            public void selectChild(Children c) {

                //刷新数据
                sid = c.getSid();
                childBtn.setText("孩子(" + c.getSname() + ")");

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
        setContentView(R.layout.activity_child_record_list);

        // Reads the role from App.user, which must already exist when this screen starts.
        userRole = App.user.getUserRole();
        //学生
        childBtn = (Button) findViewById(R.id.classBtn);
        childBtn.setText("孩子(全部)");
        // initView runs first because it writes today's date into dateTv, which is read below.
        initView();
        // Every role starts with "0", as parents do below, the value getData treats as keep every
        // row: the server sends only the records of the user's own children, and a row's sid is a
        // student id, never a class id.
        sid = "0";
        String date = dateTv.getText().toString();

        //家长将学号置为0,就能看所有的孩子
        if (userRole == User.UserRole.Parent) {
            sid = "0";
        }
        // sid is set before this first fetch because getData calls sid.equals on it.
        getData();
    }

    /**
     * Sets the title, hides both day arrows with INVISIBLE so the layout keeps their space, hides
     * stateLayout, shows today's date and attaches an adapter over an empty list.
     */
    private void initView() {
        //蓝bar
        titleTv.setText("签到信息");

        //日期
        dateLeftIv.setVisibility(View.INVISIBLE);
        dateRightIv.setVisibility(View.INVISIBLE);

        //教师带班列表/班级多选
        stateLayout.setVisibility(View.GONE);

        curDate = new Date();
        String dateString = DateUtils.getDateString(curDate);
        dateTv.setText(dateString);

        //学生
        recordItem.setBackgroundColor(Color.rgb(242, 242, 242));
        // Attached empty so the list exists before any reply; rows arrive later through setList in
        // getData.
        adapter = new RecordChildAdapter(context, new ArrayList<RecordChild>());
        listview.setAdapter(adapter);
    }

    /**
     * Asynchronous request; success or failure arrives in the callbacks below, and the current
     * rows are not cleared beforehand.
     */
    private void getData() {
        ApiService.recordChildList(context, new XHttpResponse(context, "recordChildList") {

            @Override
            public void onServiceSuccess(String response) {
                RecordChildResult result = GsonUtils.fromJson(response, RecordChildResult.class);
                List<RecordChild> data = result.getData();
                // No records shows a toast and returns early, so whatever rows were shown before
                // stay on screen.
                if (data == null || data.size() == 0) {
                    XToast.show(context, "当前日期无签到信息");
                    return;
                }

                XLog.logv("data count = " + data.size());

                // Removes every hyphen from each row's today string, so a value shaped yyyy-MM-dd
                // turns into yyyyMMdd, before the rows are filtered.
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setToday(data.get(i).getToday().replace("-", ""));
                }

                //设置班级数据
                List<RecordChild> siddata = new ArrayList<RecordChild>();
                // "0" hands the adapter the response list itself; any other value (a child picked
                // in showChild) keeps only rows whose sid equals it exactly.
                if (sid.equals("0")) {
                    siddata = data;
                } else {
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getSid().equals(sid)) {
                            siddata.add(data.get(i));
                        }
                    }
                }

                adapter.setList(siddata);
            }

            @Override
            public void onServiceFail(String error) {
                // On failure the error text is toasted and the rows are left unchanged.
                XToast.show(context, error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK under CALENDER_REQUEST acts: the "date" extra goes to the label
        // unchanged, is parsed into curDate and triggers a fetch.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CALENDER_REQUEST:
                    String dateString = data.getStringExtra("date");
                    dateTv.setText(dateString);
                    curDate = DateUtils.getDate(dateString);
                    getData();
                    break;
            }
        }

    }

    /**
     * Builds a comma-joined string of the classes' depids in list order with no trailing comma: 3
     * and 7 give "3,7", a single class gives "3". Null or an empty list returns null rather than
     * an empty string.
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
