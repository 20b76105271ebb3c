/*
 * Lets a parent file a leave request for one of their children and send it to a chosen teacher. On
 * creation the screen fills a default span from tomorrow morning to tomorrow afternoon. For the
 * parent role it also builds a child switcher panel and fetches the teacher list, whose first
 * entry becomes the recipient. Date rows open a calendar screen and write its result into
 * whichever row was tapped, a dialog picks among the fetched teachers, and choosing another child
 * fetches teachers again. Submitting checks the span and the text, then posts the request and
 * closes with RESULT_OK on success.
 */
package com.evladex.ding.dong.tuoguan.activity.page;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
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
import com.evladex.ding.dong.tuoguan.adapter.StringSelectAdapter;
import com.evladex.ding.dong.tuoguan.entry.Children;
import com.evladex.ding.dong.tuoguan.entry.Teacher;
import com.evladex.ding.dong.tuoguan.entry.UploadImage;
import com.evladex.ding.dong.tuoguan.entry.UploadImageEntry;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.entry.jsondata.TeacherResult;
import com.evladex.ding.dong.tuoguan.entry.jsondata.UploadImageResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.calendar.CalendarActivity;
import com.evladex.ding.dong.tuoguan.utils.general.DateUtils;
import com.evladex.ding.dong.tuoguan.utils.general.FileUtils;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.view.CheckButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LeaveForActivity extends BaseAnnotationActivity implements
        AdapterView.OnItemClickListener{
    @ViewInject(R.id.leftIV)
    private ImageView backIv;
    @ViewInject(R.id.imgIV)
    private ImageView titleIv;
    @ViewInject(R.id.textTV)
    private TextView titleTv;
    @ViewInject(R.id.img2IV)
    private ImageView historyLeaveIv;
    @ViewInject(R.id.text2TV)
    private TextView historyLeaveTv;

    @ViewInject(R.id.text1TV)
    private TextView userNameTv;
    @ViewInject(R.id.imgg1IV)
    private ImageView arrow1Iv;
    @ViewInject(R.id.leftLayout)
    private RelativeLayout roleView;
    @ViewInject(R.id.kemuTv)
    private TextView kemuTv;
    @ViewInject(R.id.middleSelLayout)
    private LinearLayout childredView;
    @ViewInject(R.id.publishDestationTv)
    private TextView publishDestationTv;
    @ViewInject(R.id.middleLayout)
    private View itemView;
    /**
     * Passed to the upload call in uploadImage and shown in its log line; nothing in this class
     * assigns it, so it stays 0.
     */
    private int sn;
    private String curDepId,curSid;
    @ViewInject(R.id.date1Tv)
    private TextView date1Tv;
    @ViewInject(R.id.date2Tv)
    private TextView date2Tv;
    /**
     * Whichever of date1Tv or date2Tv was tapped last; onActivityResult writes the picked date
     * into it.
     */
    private TextView curDateTv;
    @ViewInject(R.id.contentEt)
    private EditText contentEt;
    @ViewInject(R.id.calDateView)
    private View calDateView;
    private String curDate;

    /**
     * Recipient sent with the request; set to the first fetched teacher, or to the teacher picked
     * in the dialog, and reset to null while a new list arrives.
     */
    private String toTeacherId;
    /**
     * Filled only by successful uploads in uploadImage.
     */
    private List<UploadImageEntry> attachList = new ArrayList<>();
    /**
     * Kept index-aligned with teacherList so one list position picks both the shown name and the
     * teacher id.
     */
    private List<String> teacherNames =  new ArrayList<>();
    private List<Teacher> teacherList = new ArrayList<>();


    /**
     * The history entry closes this screen without setting a result, the same as back.
     */
    @OnClick(R.id.historyListRl)
    public void history(View view){
        finish();
    }

    @OnClick(R.id.backRL)
    public void back(View view){
        finish();
    }

    @OnClick(R.id.sureBt)
    public void sure(View view){
        submit();
    }

    @OnClick(R.id.date2RL)
    public void date2(View view){
        // startActivityForResult returns at once and the result arrives later, so assigning
        // curDateTv after it still happens before onActivityResult reads it.
        openCalendar();
        curDateTv = date2Tv;

    }

    @OnClick(R.id.date1RL)
    public void date1(View view){
        openCalendar();
        curDateTv = date1Tv;
    }



    @OnClick(R.id.middleLeaveRl)
    public void showClassChildSelectView(View view){
        // The panel and its arrow are always shown or hidden together, here as well as in hideView
        // and btnOnClick.
        if(childredView.getVisibility() == View.VISIBLE){
            childredView.setVisibility(View.GONE);
            arrow1Iv.setVisibility(View.GONE);
        }else{
            childredView.setVisibility(View.VISIBLE);
            arrow1Iv.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_for);
        curDate = "";
        backIv.setImageResource(R.drawable.back);
        titleTv.setText("请假");
        titleIv.setVisibility(View.GONE);
        historyLeaveTv.setText("历史请假");
        historyLeaveIv.setImageResource(R.drawable.story);
        // Default span is the next day from morning (上午) to afternoon (下午), which passes the
        // checks in submit as long as that day is still in the future.
        Date nextdate = DateUtils.getNextDay(new Date());
        String nextdatestr = DateUtils.getDateString(nextdate);
        date1Tv.setText(nextdatestr+" 上午");
        date2Tv.setText(nextdatestr+" 下午");
        // For a parent this sets the current child ids and starts the teacher fetch that fills the
        // recipient.
        initRoleSelectView();
        childredView.setVisibility(View.GONE);
        arrow1Iv.setVisibility(View.GONE);
        calDateView.setVisibility(View.GONE);
    }

    private void openCalendar(){
        // The picked date comes back in onActivityResult under the "mddate" and "half" extras.
        Intent intent = new Intent(this, CalendarActivity.class);
        intent.putExtra("date",new Date());
        intent.putExtra("isleave",true);
        startActivityForResult(intent, CALENDER_REQUEST);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Request code that onActivityResult matches to recognise calendar results.
     */
    private static final int CALENDER_REQUEST = 104;




    private void submit(){
        // Only the first ten characters of the row text are read as the date, and the half is
        // chosen by whether the text contains 上午; this covers both the one-space default text and
        // the two-space text from onActivityResult.
        String startDateStr = date1Tv.getText().toString().substring(0,10);
        int startHalf =  date1Tv.getText().toString().contains("上午") ? 0:1;
        // The time suffix goes only into startDateStr, which is later sent as the start;
        // endDateStr below is parsed without one.
        startDateStr += startHalf == 0 ? " 00:00:00":" 12:00:00";

        Date startDate = DateUtils.getDate(startDateStr);
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate);
        String endDateStr = date2Tv.getText().toString().substring(0,10);
        int endHalf =  date2Tv.getText().toString().contains("上午") ? 0:1;
        Date endDate = DateUtils.getDate(endDateStr);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate);

        long timenow =  new Date().getTime();
        // Each half adds 0 or 12 hours, in milliseconds, to its parsed date, so a
        // morning-to-afternoon span on one date differs by 12 hours from that half offset alone.
        long startTime = startCal.getTimeInMillis() + (startHalf==0 ? 0:12*60*60*1000);
        long endTime = endCal.getTimeInMillis() + (endHalf==0 ? 0:12*60*60*1000);
        long timeinterval = endTime - startTime;
        // Rejects a start or end already past, and an end equal to or before the start; the time
        // check runs before the content check, so a bad span is reported first.
        if(startTime < timenow || endTime < timenow || timeinterval <=0){
            XToast.show(context,"时间设置错误");
            return;
        }

        // Whole days are truncated and then raised to at least 1: a 12-hour span gives 0 and
        // becomes 1, and a 36-hour span gives 1.
        int days = (int)(timeinterval / (1000*60*60*24));
        days = days==0?1:days;
        XLog.logi(String.valueOf(days));

        String title = userNameTv.getText().toString()+"请假";
        String timeText = "请假时间:"+date1Tv.getText().toString()+"到"+date2Tv.getText().toString()+"。 \n";
        String content = contentEt.getText().toString();

        if(content.length() == 0){
            XToast.show(context, "请填写内容");
            return;
        }

        // The sent body starts with the readable span, so the teacher sees both half-day labels as
        // the user saw them.
        content = timeText+content;

        // Sends the current child id, the chosen teacher and the day count; on success the caller
        // gets RESULT_OK, and on failure the screen stays open with the server error shown.
        ApiService.leaveWrite(context, curSid, toTeacherId, title, content,"1",days+"", "3", startDateStr, new XHttpResponse(context,"发送小纸条") {
            @Override
            public void onServiceSuccess(String response) {
                XToast.show(context, "请假单已经发送");
                setResult(RESULT_OK);
                finish();
            }
            @Override
            public void onServiceFail(String error) {
                XToast.show(context, error);
            }
        });
    }

    private void uploadImage(File file){
        // The compressed copy is uploaded instead of the picked file; on success the returned
        // original-size URL is appended to attachList.
        String newPath = FileUtils.compress(file.getAbsolutePath(), LeaveForActivity.this);
        File newFile = new File(newPath);
        ApiService.uploadFile(context, newFile, sn,new XHttpResponse(context,"上传图片") {
            @Override
            public void onServiceSuccess(String response) {
                UploadImageResult result = GsonUtils.fromJson(response, UploadImageResult.class);
                UploadImage data = result.getData();
                UploadImageEntry entry = new UploadImageEntry();
                entry.setUrl(data.getOri());
                attachList.add(entry);
                XLog.logd("上传"+sn+"图成功");
            }
            @Override
            public void onServiceFail(String error) {
                XToast.show(context,error);
            }
        });
    }



    private void initRoleSelectView() {
        // Every other role leaves the switcher empty, curSid unset and no teachers fetched.
        if (App.user.getUserRole() == User.UserRole.Parent) {
            initChildrenView(childredView);
            Children child = App.user.getDefaultChild();
            // With no default child the name texts and curSid stay as they were, but the teachers
            // are still fetched.
            if(child!=null){
                userNameTv.setText(child.getSname());
                publishDestationTv.setText("请假人:"+child.getSname());
                curSid = child.getSid();
                curDepId = child.getDepid();
            }
            getTeacherData();
            // Switching is offered only for two or more children; INVISIBLE keeps the toggle's
            // space in the layout.
            if(App.user.getChildren() != null && App.user.getChildren().size() >=2){
                itemView.setVisibility(View.VISIBLE);
            }else{
                itemView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initChildrenView(LinearLayout view) {
        // Clearing first lets the panel be rebuilt without stacking duplicate rows.
        view.removeAllViews();
        final List<Children> childrenList = App.user.getChildren();
        LinearLayout parentLL = view;
        int size = childrenList == null ? 0 : childrenList.size();
        LinearLayout horizLL;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 3, 10, 3);
        ArrayList<Button> childBtns = new ArrayList<>();
        int totoalBtns = 0;
        int j = 0;
        // Builds the child switcher as rows of four equal-width buttons. Slot 0 is the "切换:" label
        // and every later slot whose index is a multiple of 4 is a "text" placeholder, so each row
        // after the first starts with a placeholder followed by up to three children. Example: 5
        // children give 5 + 7/3 = 7 slots, which are label, 3 children, placeholder and 2
        // children. No children, or no children list, gives no slots and no rows.
        for (int i = 0; i < size + (size + 2) / 3; i++) {
            String item = "";
            Object tag = item;
            if (i == 0) {
                item = "切换:";
                tag = item;
            } else if (i % 4 == 0) {
                item = "text";
                tag = "text";
            } else {
                // The slot count makes the number of child slots equal the list size for every
                // size (3k children give 4k slots, 3k+1 give 4k+2, 3k+2 give 4k+3), so j never
                // runs past the list.
                Children child = childrenList.get(j);
                item = child.getSname();
                tag = child;
                j++;
            }

            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemParams.weight = 1;
            totoalBtns += 1;
            itemParams.width = 0;
            itemParams.setMargins(20, 5, 20, 5);
            CheckButton childBtn = (CheckButton) LayoutInflater.from(context).inflate(R.layout.item_child_class_button, null);
            childBtn.setCheck(false);

            // The label button is disabled and coloured so it reads as a caption rather than a
            // choice.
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

            // A row is flushed as soon as four buttons are collected, so every full row holds
            // exactly four equal-weight columns.
            if (totoalBtns >= 4) {
                horizLL = new LinearLayout(context);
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

        // A partial last row is padded with hidden "text" buttons up to four so its columns line
        // up with the rows above; with 5 children the last three buttons get one pad.
        if (!childBtns.isEmpty()) {
            while (childBtns.size() < 4) {
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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
            horizLL = new LinearLayout(context);
            horizLL.setOrientation(LinearLayout.HORIZONTAL);
            horizLL.setLayoutParams(layoutParams);
            for (int i = 0; i < childBtns.size(); i++) {
                CheckButton childBtn = (CheckButton) childBtns.get(i);
                horizLL.addView(childBtn);
                // Placeholders are recognised here by their text, not their tag, and hidden while
                // keeping their width.
                if (childBtn.getText().toString().equals("text")) {
                    childBtn.setVisibility(View.INVISIBLE);
                }
            }

            parentLL.addView(horizLL);
            childBtns.clear();
        }
    }

    private View.OnClickListener btnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every switcher button closes the panel, but only buttons tagged with a child change
            // the selection.
            childredView.setVisibility(View.GONE);
            arrow1Iv.setVisibility(View.GONE);
            if(v.getTag() instanceof Children){
                XLog.logd("child");
                Children child = (Children)v.getTag();
                userNameTv.setText(child.getSname());
                publishDestationTv.setText("请假人:"+child.getSname());
                curDepId = child.getDepid();
                curSid = child.getSid();
                // Storing the choice as the default child makes initRoleSelectView pick it again
                // the next time this screen opens.
                App.user.setDefaultChild(child);
                // The teacher list depends on the chosen child's context, so it is fetched again
                // and the recipient resets to that list's first teacher.
                getTeacherData();
            }
        }
    };

    @OnClick(R.id.kemuLL)
    public void showKemuSelectList(View view){
        final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
        View roleView = LayoutInflater.from(context).inflate(R.layout.dialog_role_select, null);
        TextView titleTv = (TextView) roleView.findViewById(R.id.titleTv);
        titleTv.setText("选择老师");
        roleDialog.setContentView(roleView);
        ListView listview = (ListView) roleView.findViewById(R.id.roleListView);
        // The adapter gets whatever teacherNames object exists now; getTeacherData replaces that
        // object, so the dialog must be reopened to see a newer list.
        StringSelectAdapter adpter = new StringSelectAdapter(context, teacherNames);
        listview.setAdapter(adpter);
        // The list position indexes both teacherNames and teacherList, which getTeacherData fills in
        // the same order.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                kemuTv.setText(teacherNames.get(position));
                toTeacherId = teacherList.get(position).getSid();
                roleDialog.dismiss();
            }
        });
        roleDialog.show();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled calendar results leave both date rows unchanged.
        if(resultCode == RESULT_OK){
            if(requestCode == CALENDER_REQUEST){
                String dateString = data.getStringExtra("mddate");
                String half =  data.getStringExtra("half");
                Date date = DateUtils.string2Date(dateString);
                String mdDate = DateUtils.getDateString(date);
                // Writes the date, two spaces and the half label; submit relies on the first ten
                // characters being the date and on the label text.
                curDateTv.setText(mdDate+"  "+half);
            }

        }
    }

    /**
     * Picks the first teacher as the default recipient. Runs again whenever a different child is
     * chosen; an empty or missing list clears the earlier teacher and names. A failure leaves the
     * previous teacher selection unchanged.
     */
    private void getTeacherData() {
        ApiService.teacherList(context, new XHttpResponse(context,"老师列表") {
            @Override
            public void onServiceSuccess(String response) {
                // The list object from the response replaces teacherList, and teacherNames is
                // rebuilt as a new list in the same order.
                TeacherResult result = GsonUtils.fromJson(response, TeacherResult.class);
                List<Teacher> list = result.getData();
                teacherList = list;
                teacherNames = new ArrayList<>();
                toTeacherId = null;
                kemuTv.setText("");
                // For a null or empty list the names stay empty, so the dialog shows no rows and
                // toTeacherId stays null.
                if(list!=null && list.size() > 0){
                    Teacher teacher = list.get(0);
                    kemuTv.setText(teacher.getSname());
                    toTeacherId = teacher.getSid();

                    for(int i=0;i<teacherList.size();i++){
                        Teacher t = teacherList.get(i);
                        teacherNames.add(t.getSname());
                    }
                }



            }

            @Override
            public void onServiceFail(String error) {

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a gesture is checked, and the event is always passed on, so normal
        // clicks still happen.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Hides the child panel when the touch starts outside both the panel and the itemView
            // area.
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



    private  boolean isShouldHideView(View v, MotionEvent event) {
        // With no focused view nothing is hidden, whatever was touched.
        if (v != null) {
            int[] switchLocation = { 0, 0 };
            int[] panelLocation = { 0, 0 };
            // window positions of the toggle area and the child selection panel
            itemView.getLocationInWindow(switchLocation);
            childredView.getLocationInWindow(panelLocation);
            int panelLeft = panelLocation[0];
            int panelTop = panelLocation[1];
            int panelBottom = panelTop + childredView.getHeight();
            int panelRight = panelLeft + childredView.getWidth();

            int switchLeft = switchLocation[0];
            int switchTop = switchLocation[1];
            int switchBottom = switchTop + itemView.getHeight();
            int switchRight = switchLeft + itemView.getWidth();


            // Bounds are strict, so a touch exactly on an edge counts as outside and hides the
            // panel.
            if(((event.getX() > panelLeft && event.getX() < panelRight && event.getY() > panelTop && event.getY() < panelBottom) )
                ||((event.getX() > switchLeft && event.getX() < switchRight && event.getY() > switchTop && event.getY() < switchBottom) )
                    ){
                return false;
            }
            return true;
        }

        return false;
    }


}
