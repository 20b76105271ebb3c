/*
 * Lists the teachers of one of the user's classes and lets the user switch classes, add a teacher
 * and delete one. The user's classes are copied into clslist with their names in clsStrList at
 * matching indexes, and the first class is preselected as curClass. initData fetches every
 * teacher, and freshView keeps only those whose depid matches curClass. The list is refreshed
 * after a class switch, after an add reported back through onActivityResult, and after a confirmed
 * delete. Deletion starts from the adapter's deleteTeacher callback, goes through a confirmation
 * dialog and sends the teacher's staff id with the current class id.
 */
package com.evladex.ding.dong.tuoguan.activity.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.fragment.BaseFragment;
import com.evladex.ding.dong.tuoguan.adapter.StringSelectAdapter;
import com.evladex.ding.dong.tuoguan.adapter.TeacherAdapter;
import com.evladex.ding.dong.tuoguan.entry.ClassTeacher;
import com.evladex.ding.dong.tuoguan.entry.ClassTeacherResult;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

import java.util.ArrayList;
import java.util.List;

public class ClassInfoFragment extends BaseFragment implements TeacherAdapter.TeacherListener, View
        .OnClickListener {
    /**
     * Request code for the add-teacher screen, matched in onActivityResult.
     */
    private static final int Teacher_Add = 204;
    private LayoutInflater inflater;
    private ListView listview;
    private TeacherAdapter adapter;
    /**
     * Every teacher from the last response, across all classes.
     */
    private List<ClassTeacher> teacherList = new ArrayList<ClassTeacher>();
    /**
     * Teachers of curClass only; the adapter is given this same list object each time it is
     * refilled.
     */
    private List<ClassTeacher> curTeacherList = new ArrayList<ClassTeacher>();

    /**
     * Class whose teachers are shown; stays null when the user has no classes.
     */
    private com.evladex.ding.dong.tuoguan.entry.Class curClass;
    private List<com.evladex.ding.dong.tuoguan.entry.Class> clslist = new ArrayList<com.evladex.ding.dong.tuoguan.entry.Class>();
    private List<String> clsStrList = new ArrayList<String>();
    private ImageView downIv;
    private TextView classTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        clslist.clear();
        // Copies the user's classes so clsStrList can be built from them index for index; requires
        // App.user with a non-null class list.
        clslist = new ArrayList<com.evladex.ding.dong.tuoguan.entry.Class>(App.user.getClasses());
        clsStrList.clear();
        for (int i = 0; i < clslist.size(); i++) {
            clsStrList.add(clslist.get(i).getDepname());
        }
        View view = inflater.inflate(R.layout.fragment_info_class, null);
        initView(view, inflater);
        initData();
        return view;
    }

    private void initView(View view, LayoutInflater inflater) {
        View addView = view.findViewById(R.id.addLayout);
        addView.setOnClickListener(this);
        View classView = view.findViewById(R.id.classLayout);
        classView.setOnClickListener(this);
        classTv = (TextView) view.findViewById(R.id.classTv);
        downIv = (ImageView) view.findViewById(R.id.downIv);
        // With no classes the add button is gone and curClass stays null. With one or more, the
        // first class is shown and selected, and the arrow appears only when there is a choice to
        // make.
        if (clsStrList.size() == 0) {
            addView.setVisibility(View.GONE);
        } else if (clsStrList.size() == 1) {
            addView.setVisibility(View.VISIBLE);
            classTv.setText(clsStrList.get(0));
            curClass = clslist.get(0);
            downIv.setVisibility(View.GONE);
        } else {
            addView.setVisibility(View.VISIBLE);
            classTv.setText(clsStrList.get(0));
            curClass = clslist.get(0);
            downIv.setVisibility(View.VISIBLE);
        }
        listview = (ListView) view.findViewById(R.id.listview);
        adapter = new TeacherAdapter(context);
        adapter.setListener(this);
        listview.setAdapter(adapter);
    }

    /**
     * Fetches every teacher. It runs on creation, after a successful add and after a delete, and
     * each run replaces teacherList and refilters it.
     */
    private void initData() {
        ApiService.getTeachers(context, new XHttpResponse(context, "获取所有老师") {
            @Override
            public void onServiceSuccess(String response) {
                XLog.logi(response);
                ClassTeacherResult result = GsonUtils.fromJson(response, ClassTeacherResult.class);
                teacherList = result.getData();
                freshView();
            }

            @Override
            public void onServiceFail(String msg) {
                XToast.show(ClassInfoFragment.this.context, msg);
            }
        });
    }

    protected void freshView() {
        // no class selected when the user has no classes
        if (curClass != null) {
            // curTeacherList is refilled in place and handed to the adapter. An empty response
            // empties the list.
            curTeacherList.clear();
            for (int i = 0; i < teacherList.size(); i++) {
                XLog.logd(teacherList.get(i).getStaffname() + "@@" + teacherList.get(i)
                        .getStaffdepid());
                // Matching uses the teacher's depid, not the staffdepid logged above.
                if (teacherList.get(i).getDepid().equals(curClass.getDepid())) {
                    curTeacherList.add(teacherList.get(i));
                }
            }
            adapter.setList(curTeacherList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.classLayout:
                selectClassList(v);
                break;
            case R.id.addLayout:
                addTeacher();
                break;
        }
    }

    /**
     * Opens TeacherInfoActivity with act 0 and the selected class; the list reloads only if that
     * screen returns RESULT_OK.
     */
    private void addTeacher() {
        Intent intent = new Intent(context, TeacherInfoActivity.class);
        intent.putExtra("act", 0);
        intent.putExtra("class", curClass);
        startActivityForResult(intent, Teacher_Add);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Teacher_Add:
                    initData();
                    break;
            }
        }
    }

    /**
     * Asks for confirmation and names the teacher. The confirm button deletes and closes the
     * dialog; the other button only closes it.
     */
    protected void showDelTeacherDialog(final ClassTeacher teacher) {
        final Dialog roleDialog =
                new Dialog(context, R.style.DialogTheme);
        View view =
                LayoutInflater.from(context).inflate(R.layout.dialog_teacher_del, null);
        roleDialog.setContentView(view);
        TextView hintTv = (TextView) view.findViewById(R.id.hintTv);
        hintTv.setText("确定删除" + teacher.getStaffname() + "的信息");
        TextView resetTv = (TextView) view.findViewById(R.id.resetTv);
        TextView quitTv = (TextView) view.findViewById(R.id.quitTv);
        resetTv.setBackgroundColor(0xffdd3e2b);
        resetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                del(teacher);
                roleDialog.dismiss();
            }
        });
        quitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roleDialog.dismiss();
            }
        });
        roleDialog.show();
    }

    /**
     * Removes the teacher from the currently selected class using the staff id and class id, then
     * fetches all teachers again so the list matches the server.
     */
    protected void del(final ClassTeacher teacher) {
        String staffid = teacher.getStaffid();
        ApiService.delTeacherInfo(context, staffid, curClass.getDepid(), new XHttpResponse
                (context, "添加老师信息") {
            @Override
            public void onServiceSuccess(String response) {
                XToast.show(ClassInfoFragment.this.context, "成功删除老师信息！！");
                initData();
            }

            @Override
            public void onServiceFail(String msg) {
                XToast.show(ClassInfoFragment.this.context, msg);
            }
        });
    }

    @Override
    public void deleteTeacher(ClassTeacher teacher) {
        showDelTeacherDialog(teacher);
    }

    public void selectClassList(View v) {
        // With no classes nothing happens, and with one class there is nothing to choose; only two
        // or more classes open the dialog.
        if (App.user.getClasses() == null || App.user.getClasses().size() == 0) {
            return;
        } else if (App.user.getClasses().size() == 1) {
            // a single class needs no selection
        } else {
            final Dialog roleDialog =
                    new Dialog(context, R.style.DialogTheme);
            View view =
                    LayoutInflater.from(context).inflate(R.layout.dialog_role_select, null);
            ((TextView) view.findViewById(R.id.titleTv)).setText("    选择班级    ");
            roleDialog.setContentView(view);
            ListView listview = (ListView) view.findViewById(R.id.roleListView);
            StringSelectAdapter adpter = new StringSelectAdapter(context, clsStrList);
            listview.setAdapter(adpter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int
                        position, long l) {
                    roleDialog.dismiss();
                    String cls = clsStrList.get(position);
                    // The pick is compared by displayed name, so choosing a name equal to the
                    // current one changes nothing. Otherwise the same position selects the class
                    // from clslist, and the teachers already loaded are filtered again without a
                    // new request.
                    if (!cls.equals(classTv.getText().toString())) {
                        classTv.setText(cls);
                        curClass = clslist.get(position);
                        freshView();
                    }
                }
            });
            roleDialog.show();
        }
    }
}
