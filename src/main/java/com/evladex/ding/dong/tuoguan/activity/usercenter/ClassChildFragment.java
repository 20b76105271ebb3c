/*
 * Shows the students of the user's classes grouped by class, each with a payment-state label.
 * Loading is a chain of two requests: the student list is fetched first, and the pay-state list is
 * fetched only when that list has entries. combineData then joins the two lists by staff id,
 * groups the students by class id and fills classNameList in the same group order. resetView draws
 * one group into the main layout, and the class selector dialog changes which group is drawn, so
 * data and classNameList must always be indexed alike.
 */
package com.evladex.ding.dong.tuoguan.activity.usercenter;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.fragment.BaseFragment;
import com.evladex.ding.dong.tuoguan.adapter.ClassChildAdapter;
import com.evladex.ding.dong.tuoguan.adapter.StringSelectAdapter;
import com.evladex.ding.dong.tuoguan.entry.ClassPayState;
import com.evladex.ding.dong.tuoguan.entry.ClassStudent;
import com.evladex.ding.dong.tuoguan.entry.StudentPayState;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.ClassPayStateResult;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.ClassStuListResult;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.ClsPayStateList;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

import java.util.ArrayList;
import java.util.List;

public class ClassChildFragment extends BaseFragment {
    /**
     * One list of students per class, in the order the classes first appear in the student
     * response; null until both requests have succeeded.
     */
    private List<List<StudentPayState>> data;
    private LayoutInflater inflater;
    private TextView childTv;
    private ImageView downIv;
    private ClassChildAdapter adapter;
    private LinearLayout layout;
    /**
     * Display name of each group in data, at the same index; combineData appends to it and nothing
     * here clears it.
     */
    private List<String> classNameList = new ArrayList<>();
    private List<ClassStudent> classstulist;
    private View childView;
    /**
     * Pay-state response, read by combineData to attach a state to each student.
     */
    private ClsPayStateList clspaystatelist;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_class_child, null);
        initView(view, inflater);
        // Starts the asynchronous load; the view is returned before any data arrives, so rows
        // appear later through resetView.
        initData();
        return view;
    }

    private void initView(View view, LayoutInflater inflater) {
        ListView listview = (ListView) view.findViewById(R.id.listview);
        adapter = new ClassChildAdapter(context);
        listview.setAdapter(adapter);
        layout = (LinearLayout) view.findViewById(R.id.mainContentView);
        childTv = (TextView) view.findViewById(R.id.childTv);
        downIv = (ImageView) view.findViewById(R.id.downIv);
        childView = view.findViewById(R.id.childLayout);
        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectChildList(v);
            }
        });
        // Requires App.user with a non-null class list. The selector is made invisible but keeps
        // its space when there are no classes, and the arrow shows only when there is more than
        // one class to pick from.
        if (App.user.getClasses().size() == 0) {
            childView.setVisibility(View.INVISIBLE);
        } else if (App.user.getClasses().size() == 1) {
            childView.setVisibility(View.VISIBLE);
            downIv.setVisibility(View.INVISIBLE);
        } else {
            childView.setVisibility(View.VISIBLE);
            downIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a dialog listing every name in classNameList; before the data has loaded that list is
     * empty and the dialog has no rows.
     */
    public void selectChildList(View v) {
        final Dialog roleDialog =
                new Dialog(context, R.style.DialogTheme);
        View view =
                LayoutInflater.from(context).inflate(R.layout.dialog_role_select, null);
        ((TextView) view.findViewById(R.id.titleTv)).setText("    选择班级    ");
        roleDialog.setContentView(view);
        ListView listview = (ListView) view.findViewById(R.id.roleListView);
        StringSelectAdapter adpter = new StringSelectAdapter(context, classNameList);
        listview.setAdapter(adpter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int
                    position, long l) {
                roleDialog.dismiss();
                String className = classNameList.get(position);
                // Choosing the class already shown does nothing. The position indexes both
                // classNameList and data, which combineData builds in the same group order.
                if (!className.equals(childTv.getText().toString())) {
                    childTv.setText(className);
                    resetView(position);
                }
            }
        });
        roleDialog.show();
    }

    private void initData() {
        initClassStuInfoData();
    }

    protected void initClassStuInfoData() {
        ApiService.getClassStudentList(context, new XHttpResponse(context, "获取所有班级的孩子列表") {
            @Override
            public void onServiceSuccess(String response) {
                ClassStuListResult result = GsonUtils.fromJson(response, ClassStuListResult
                        .class);
                classstulist = result.getData();
                // With no students, a toast is shown, no pay states are requested and the layout
                // stays empty.
                if (classstulist.size() > 0) {
                    initClassStuPayStaData();
                } else {
                    XToast.show(ClassChildFragment.this.context, "没有学生数据");
                }
            }

            @Override
            public void onServiceFail(String msg) {
                XToast.show(ClassChildFragment.this.context, msg);
            }
        });
    }

    protected void initClassStuPayStaData() {
        ApiService.getClassStuPayList(context, new XHttpResponse(context, "获取所有班级所有孩子的缴费状态列表") {
            @Override
            public void onServiceSuccess(String response) {
                ClassPayStateResult result = GsonUtils.fromJson(response, ClassPayStateResult.class);
                clspaystatelist = result.getData();
                XLog.logw("支付的人数:" + clspaystatelist.getDs().size());
                // combineData fills classNameList, so the first class name is read only after it
                // runs. Group 0 is the one shown first.
                data = combineData();
                resetView(0);
                childTv.setText(classNameList.get(0));
            }

            @Override
            public void onServiceFail(String msg) {
                XToast.show(ClassChildFragment.this.context, msg);
            }
        });
    }

    protected void resetView(int position) {
        // A position past the last group is ignored, leaving the current rows on screen.
        if (position < data.size()) {
            // The previous group's rows are cleared before the chosen group's rows are added, so
            // only one class is shown at a time.
            layout.removeAllViews();
            LayoutInflater flater = LayoutInflater.from(context);
            List<StudentPayState> list = data.get(position);
            for (int j = 0; j < list.size(); j++) {
                StudentPayState sps = list.get(j);
                View view = flater.inflate(R.layout.item_children3, null);
                TextView nameTv = (TextView) view.findViewById(R.id.rolename);
                TextView stateTv = (TextView) view.findViewById(R.id.textView1);
                view.findViewById(R.id.deleteLayout);
                nameTv.setText(sps.getStudent().getStaffname());
                ClassPayState state = sps.getPaystate();
                if (state != null) {
                    // Only the text before the first '#' is shown, so a state of 欠费#2 displays 欠费.
                    // A label containing 欠 gets 0xffe84c3d and any other label gets 0xff00a6f0.
                    stateTv.setText(state.getPaystate().split("#")[0]);
                    if (stateTv.getText().toString().contains("欠")) {
                        stateTv.setTextColor(0xffe84c3d);
                    } else {
                        stateTv.setTextColor(0xff00a6f0);
                    }
                } else {
                    // A student with no matching pay state is labelled 试用期.
                    stateTv.setText("试用期");
                    stateTv.setTextColor(0xff07b987);
                }
                layout.addView(view);
            }
        }
    }

    /**
     * Looks up a class id in the logged-in user's classes and returns the first match's name. It
     * returns an empty string when there is no user, no classes or no match, so such a group gets
     * a blank entry in the selector.
     */
    private String getClassName(String classid) {
        User user = App.user;
        if (user == null) {
            return "";
        } else {
            List<com.evladex.ding.dong.tuoguan.entry.Class> list = user.getClasses();
            if (list == null || list.size() == 0) {
                return "";
            }
            for (int i = 0; i < user.getClasses().size(); i++) {
                com.evladex.ding.dong.tuoguan.entry.Class c =
                        user.getClasses().get(i);
                if (c.getDepid().equals(classid)) {
                    return c.getDepname();
                }
            }
        }
        return "";
    }

    protected List<List<StudentPayState>> combineData() {
        // Pass one wraps every student in a StudentPayState that has no pay state yet.
        List<StudentPayState> list = new ArrayList<StudentPayState>();
        for (int i = 0; i < classstulist.size(); i++) {
            StudentPayState sps = new StudentPayState();
            ClassStudent student = classstulist.get(i);
            sps.setStudent(student);
            list.add(sps);
        }

        // Pass two gives each pay state to the first student with the same staff id. States with
        // no matching student are dropped, and if two states share a staff id the later one
        // replaces the earlier. Students with no state keep null.
        List<ClassPayState> ds = clspaystatelist.getDs();
        for (int i = 0; i < ds.size(); i++) {
            ClassPayState state = ds.get(i);
            String staffid = state.getStaffid();
            for (int j = 0; j < list.size(); j++) {
                StudentPayState sps = list.get(j);
                ClassStudent student = sps.getStudent();
                if (student.getStaffid().equals(staffid)) {
                    sps.setPaystate(state);
                    break;
                }
            }
        }

        // Pass three groups students by class id and keeps first-appearance order: class ids A, B,
        // A give groups [s1, s3] and [s2]. Each group is matched through its first member, which
        // always exists because a group is created holding one student.
        List<List<StudentPayState>> lists = new ArrayList<List<StudentPayState>>();
        for (int i = 0; i < list.size(); i++) {
            StudentPayState sps = list.get(i);
            String depid = sps.getStudent().getStaffdepid();
            boolean isContain = false;
            for (int j = 0; j < lists.size(); j++) {
                List<StudentPayState> templist = lists.get(j);
                if (templist.size() > 0) {
                    if (templist.get(0).getStudent().getStaffdepid().equals(depid)) {
                        isContain = true;
                        templist.add(sps);
                        break;
                    }
                }
            }
            if (!isContain) {
                List<StudentPayState> group = new ArrayList<StudentPayState>();
                group.add(sps);
                lists.add(group);
            }
        }

        // Appends one class name per group, so classNameList index i names data group i.
        for (int i = 0; i < lists.size(); i++) {
            List<StudentPayState> group = lists.get(i);
            StudentPayState sps = group.get(0);
            String depid = sps.getStudent().getStaffdepid();
            String clsname = getClassName(depid);
            classNameList.add(clsname);
        }
        return lists;
    }


}
