/*
 * Lets a parent write a note to a teacher, optionally as a leave request. onCreate fills the
 * header and starts loading the teacher list, whose first entry becomes the default recipient; the
 * recipient row opens a picker over that list. Ticking the leave box opens CalendarActivity, and
 * its result sets the leave fields and fills and locks the title and content. send checks
 * recipient, title and content, posts everything under the first child's id and, on success,
 * returns RESULT_OK to the list screen.
 */
package com.evladex.ding.dong.tuoguan.activity.note;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.entry.Children;
import com.evladex.ding.dong.tuoguan.entry.Teacher;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.entry.jsondata.TeacherResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.calendar.CalendarActivity;
import com.evladex.ding.dong.tuoguan.utils.general.DateUtils;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 写小纸条
 */

public class WriteNoteActivity extends BaseAnnotationActivity {

    private static final int CALENDER_REQUEST = 104;

    @ViewInject(R.id.titleTv)
    private TextView titleTv;

    @ViewInject(R.id.fromTv)
    private TextView fromTv;
    @ViewInject(R.id.timeTv)
    private TextView timeTv;
    @ViewInject(R.id.titleEt)
    private EditText titleEt;
    @ViewInject(R.id.contentEt)
    private EditText contentEt;

    @ViewInject(R.id.destTv)
    private TextView destTv;
    @ViewInject(R.id.checkBox)
    private CheckBox checkBox;

    /**
     * Null until the teacher request succeeds, and still null if it fails, in which case the
     * picker does nothing.
     */
    private List<Teacher> teacherList;

    /**
     * Null means no recipient yet, and send refuses to post while it is null.
     */
    private String toTeacherId;

    /**
     * The leave fields are set only by a successful calendar result: ldate holds the calendar's
     * text, ldays and lonoff come from extras that default to 0, and isleave becomes 1. Unchecking
     * the box resets the three numbers to 0 but leaves ldate as it was.
     */
    private String ldate;

    private int ldays;

    private int lonoff;

    private int isleave;

    @OnClick(R.id.back)
    public void back(View v) {
        finish();
    }

    @OnClick(R.id.send)
    public void send(View v) {
        // Title and content are trimmed, so text made only of spaces counts as empty. The checks
        // run in the order recipient, title, content and stop at the first one that fails.
        final String title = titleEt.getText().toString().trim();
        final String content = contentEt.getText().toString().trim();
        if (toTeacherId == null) {
            XToast.show(context, "请选择要发送的老师");
            return;
        }
        if (title.length() == 0) {
            XToast.show(context, "请填写标题");
            return;
        }
        if (content.length() == 0) {
            XToast.show(context, "请填写内容");
            return;
        }
        // Requires the user to have at least one child; the note always goes out under the first
        // child's sid.
        final Children children = App.user.getChildren().get(0);
        String date = null;
        // Only a leave note sends a date. It is converted from the calendar text by turning 年 and
        // 月 into dashes and dropping 日, so year年month月day日 becomes year-month-day. Otherwise date
        // stays null.
        if (isleave == 1) {
            date = ldate.replace("年", "-").replace("月", "-").replace("日", "");
        }
        XLog.logd("date=" + date);
        XHttpResponse response = new XHttpResponse(context, "发送小纸条") {
            @Override
            public void onServiceSuccess(String response) {
                XToast.show(context, "发送小纸条成功");
                // Sets RESULT_OK before finishing so that NoteActivity reloads its list.
                WriteNoteActivity.this.setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(context, error);
            }
        };
        // The numeric fields go as decimal strings. If no leave date is chosen, or the leave box
        // was unchecked again, they are "0".
        ApiService.noteWrite(context, children.getSid(), toTeacherId, title, content, isleave + "", ldays + "", lonoff + "",
                date, response);
    }

    @OnClick(R.id.destLl)
    public void destSelect(View v) {
        // Other roles get no picker and keep whatever recipient the teacher list set by default.
        if (App.user.getUserRole() == User.UserRole.Parent) {
            showTeacherSelect();
        }
    }

    private void showTeacherSelect() {
        // teacher list not loaded yet
        if (teacherList == null) {
            return;
        }
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < teacherList.size(); i++) {
            Teacher teacher = teacherList.get(i);
            list.add(teacher.getSname());
        }
        String[] arr = list.toArray(new String[list.size()]);
        // The dialog always marks the first teacher as checked, whichever teacher is selected now.
        // Picking a row closes the dialog and stores that teacher's name and sid.
        new AlertDialog.Builder(this).setTitle("选择老师").setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(arr, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        destTv.setText(teacherList.get(which).getSname());
                        toTeacherId = teacherList.get(which).getSid();
                    }
                }).setNegativeButton("取消", null).show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_note);
        initView();
        getTeacherData();
    }

    private void getTeacherData() {
        // A failed request is silent: no recipient is set, and send then asks the user to choose a
        // teacher.
        XHttpResponse response = new XHttpResponse(context, "老师列表") {
            @Override
            public void onServiceSuccess(String response) {
                final TeacherResult result = GsonUtils.fromJson(response, TeacherResult.class);
                teacherList = result.getData();
                // An empty or missing list leaves the recipient unset.
                if (teacherList != null && teacherList.size() > 0) {
                    final Teacher teacher = teacherList.get(0);
                    destTv.setText(teacher.getSname());
                    toTeacherId = teacher.getSid();
                }
            }

            @Override
            public void onServiceFail(String error) {
            }
        };

        ApiService.teacherList(context, response);
    }

    private void initView() {
        titleTv.setText("小纸条");
        fromTv.setText("来自: " + App.user.getSname());
        timeTv.setText("时间: " + DateUtils.getDateWholeString(new Date()));

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the box only opens the calendar and unchecks it again at once. The box
                // is checked only after the calendar returns RESULT_OK, so cancelling leaves it
                // unchecked. Unchecking clears and re-enables both fields and makes the note an
                // ordinary one again.
                if (checkBox.isChecked()) {
                    final Intent intent = new Intent(context, CalendarActivity.class);
                    intent.putExtra("date", new Date());
                    intent.putExtra("holiday", true);
                    startActivityForResult(intent, CALENDER_REQUEST);
                    checkBox.setChecked(false);
                } else {
                    isleave = ldays = lonoff = 0;
                    contentEt.setEnabled(true);
                    titleEt.setEnabled(true);
                    contentEt.setText("");
                    titleEt.setText("");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent intent) {
        super.onActivityResult(reqCode, resCode, intent);
        // Only a successful calendar result changes anything; after a cancelled pick the box stays
        // unchecked, as the click listener left it.
        if (resCode == Activity.RESULT_OK && reqCode == CALENDER_REQUEST) {
            checkBox.setChecked(true);
            // Missing extras default to 0, so with lonoff 0 nothing follows "请假:" in the content.
            ldays = intent.getIntExtra("ldays", 0);

            lonoff = intent.getIntExtra("lonoff", 0);

            ldate = intent.getStringExtra("ldate");

            isleave = 1;
            titleEt.setText("请假");
            String content = "";
            // lonoff selects the period: 1 is 上午, 2 is 下午 and 3 is 一天. With lonoff 2 the content
            // is ldate followed by "请假:下午".
            if (lonoff == 1) {
                content = "上午";
            } else if (lonoff == 2) {
                content = "下午";
            } else if (lonoff == 3) {
                content = "一天";
            }
            contentEt.setText(ldate + "请假:" + (content));
            // The generated title and content cannot be edited while the leave request stands.
            contentEt.setEnabled(false);
            titleEt.setEnabled(false);
        }
    }

}
