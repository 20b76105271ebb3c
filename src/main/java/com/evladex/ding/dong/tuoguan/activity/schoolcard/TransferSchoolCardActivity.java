/*
 * Lets the user pick one of App.user's classes and enter transfer amounts per fee item, then hands
 * a bill to ClassPaySchoolCardActivity. initData runs three requests in a chain: all fee items,
 * then all students, then all payment states. Only after the last one does initTransFeeListView
 * build one TransferFeeLinearLayout per fee item of transClass. The fee views report changes
 * through numsChange, which re-sums their fees into money and the total label. The transfer button
 * turns the rows with positive amounts into a ClassBillNote. A RESULT_OK return, a class change or
 * a swipe refresh rebuilds the screen.
 */
package com.evladex.ding.dong.tuoguan.activity.schoolcard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.adapter.StringSelectAdapter;
import com.evladex.ding.dong.tuoguan.entry.ClassPayInfo;
import com.evladex.ding.dong.tuoguan.entry.ClassPayItem;
import com.evladex.ding.dong.tuoguan.entry.ClassPayState;
import com.evladex.ding.dong.tuoguan.entry.ClassStudent;
import com.evladex.ding.dong.tuoguan.entry.PayInfo;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.ClassBillNote;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.ClassPayListResult;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.ClassPayStateResult;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.ClassStuListResult;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.ClsPayStateList;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.TransBillListInfo;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.view.TransferFeeLinearLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TransferSchoolCardActivity extends BaseAnnotationActivity implements SwipeRefreshLayout.OnRefreshListener, TransferFeeLinearLayout.OnActionListener {
    /**
     * Request code for the pay screen; a RESULT_OK reply with it reloads all data.
     */
    static final int request_transfer = 221;
    @ViewInject(R.id.classTv)
    private TextView classTv;
    @ViewInject(R.id.imgIV)
    private ImageView hide1Iv;
    @ViewInject(R.id.middleLayout)
    private View hide1View;
    @ViewInject(R.id.downIv)
    private ImageView downIv;
    @ViewInject(R.id.textTV)
    private TextView titleTv;
    @ViewInject(R.id.id_swipe_ly)
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Message id for the delayed reload that onRefresh posts to mHandler.
     */
    private static final int REFRESH_COMPLETE = 0X110;
    @ViewInject(R.id.transFeeListLayout)
    private LinearLayout transFeeListView;

    @ViewInject(R.id.totalTransFeeLayout)
    private View totalTransFeeView;
    @ViewInject(R.id.totalTransFeeTv)
    private TextView totalTransFeeTv;
    @ViewInject(R.id.transBtn)
    private Button transBtn;
    @ViewInject(R.id.totalTransMemoTv)
    private TextView totalTransMemoTv;
    @ViewInject(R.id.noItemMemoLayout)
    private View noItemMemoView;
    private List<ClassPayItem> classPayItemList = new ArrayList<ClassPayItem>();// 所有班级缴费列表
    private List<ClassStudent> classStuList = new ArrayList<ClassStudent>();// 所有班级的所有学生列表
    private List<ClassStudent> clsStuList = new ArrayList<ClassStudent>();// 当前班级的所有学生
    private List<TransferFeeLinearLayout> transFeeViewList = new ArrayList<TransferFeeLinearLayout>();// 转账视图列表
    private List<String> classList = new ArrayList<String>();// 班级列表
    /**
     * One ClassPayInfo per fee row of the current class, each starting with one PayInfo per
     * student of that class; the same objects are given to the fee views.
     */
    private List<ClassPayInfo> classPayInfoList = new ArrayList<ClassPayInfo>();
    /**
     * Payment-state records for every class; initTransFeeListView picks out the ones matching the
     * current class and each fee item.
     */
    private List<ClassPayState> classPayStateList = new ArrayList<ClassPayState>();
    /**
     * Sum of getFee over all fee views, recomputed whenever rows are built or a row reports a
     * change.
     */
    private double money = 0;
    /**
     * The class whose fee rows are shown; it starts as the user's default class and changes only
     * through the class dialog.
     */
    private com.evladex.ding.dong.tuoguan.entry.Class transClass;
    /**
     * Built by initTransFeeListView; the transfer button overwrites its lists and amount before
     * sending it.
     */
    private ClassBillNote classBillNote;
    /**
     * US symbols keep '.' as the decimal separator, which the button handler's Double.parseDouble
     * and its "0.00" check rely on; for example, 12.5 is shown as "12.50".
     */
    DecimalFormat fnum = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
    @ViewInject(R.id.leftIV)
    private ImageView backIv;
    @ViewInject(R.id.img2IV)
    private ImageView billListIv;
    @ViewInject(R.id.text2TV)
    private TextView billListTv;

    /**
     * Passes the current class and the fee items of all classes to the record list.
     */
    @OnClick(R.id.img2IV)
    public void billList(View v) {
        Intent intent = new Intent(this, TransferBillListActivity.class);
        TransBillListInfo transBillListInfo = new TransBillListInfo();
        transBillListInfo.setClassinfo(transClass);
        transBillListInfo.setClasspayitemlist(classPayItemList);
        intent.putExtra("transBillListInfo", transBillListInfo);
        startActivity(intent);
    }

    @OnClick(R.id.leftIV)
    public void back(View v) {
        finish();
    }

    /**
     * With no classes it shows a toast, and with exactly one it does nothing; only with two or
     * more does it open the picker.
     */
    @OnClick(R.id.selectClassLayout)
    public void selectClassList(View v) {
        if (App.user.getClasses() == null || App.user.getClasses().size() == 0) {
            XToast.show(context, "当前用户角色无班级信息，请确认信息");
        } else if (App.user.getClasses().size() != 1) {
            final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_role_select, null);
            ((TextView) view.findViewById(R.id.titleTv)).setText("    选择班级    ");
            roleDialog.setContentView(view);
            ListView listview = (ListView) view.findViewById(R.id.roleListView);
            StringSelectAdapter adpter = new StringSelectAdapter(context, classList);
            listview.setAdapter(adpter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    roleDialog.dismiss();
                    // The position also indexes App.user.getClasses(), because initView fills
                    // classList from that list in the same order.
                    String cls = classList.get(position);
                    // 只有选择了其他班级时才刷新
                    if (!cls.equals(classTv.getText().toString())) {
                        transClass = App.user.getClasses().get(position);
                        freshView();
                    }
                }
            });
            roleDialog.show();
        }
    }

    protected void clearView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_schoolcard_transfeelist);
        // Without classes, neither the views nor the data are set up, so the screen stays empty
        // apart from the toast.
        if (App.user.getClasses() == null || App.user.getClasses().size() == 0) {
            XToast.show(context, "当前用户角色无孩子信息，请确认信息");
        } else {
            mSwipeLayout.setOnRefreshListener(this);
            mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
            transClass = App.user.getDefaultClass();
            titleTv.setText("转帐");
            hide1Iv.setVisibility(View.GONE);
            hide1View.setVisibility(View.GONE);
            billListIv.setImageResource(R.drawable.zhangdan);
            billListTv.setText("转帐记录");
            backIv.setImageResource(R.drawable.back);
            initView();
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        // With a single class the dropdown arrow is hidden and classList is left unfilled, which
        // matches selectClassList never opening the picker in that case.
        if (App.user.getClasses().size() == 1) {
            downIv.setVisibility(View.INVISIBLE);
        } else {
            downIv.setVisibility(View.VISIBLE);
            classList.clear();
            for (int i = 0; i < App.user.getClasses().size(); i++) {
                classList.add(App.user.getClasses().get(i).getDepname());
            }
        }
        classTv.setText(transClass.getDepname());
        // The button and the "no items" note stay hidden until initTransFeeListView knows whether
        // the class has fee items.
        noItemMemoView.setVisibility(View.GONE);
        transBtn.setVisibility(View.GONE);
        transBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label holds fnum output, so a zero total reads exactly "0.00"; the parsed
                // check below also catches any other form of zero.
                if (totalTransFeeTv.getText().equals("0.00")) {
                    XToast.show(context, "支付金额不能为0");
                } else {

                    money = Double.parseDouble(totalTransFeeTv.getText().toString());
                    if (money == 0) {
                        XToast.show(context, "支付金额不能为0");
                    } else {
                        List<ClassPayInfo> clspayinfolist = new ArrayList<ClassPayInfo>();
                        List<PayInfo> clsstupayinfolist = new ArrayList<PayInfo>();
                        clsstupayinfolist.clear();
                        clspayinfolist.clear();
                        // Only fee items with a positive total are kept, and within them only
                        // students with a positive amount. The bill gets copies, so the fee rows'
                        // own ClassPayInfo objects keep all their students.
                        for (int i = 0; i < classPayInfoList.size(); i++) {
                            ClassPayInfo item = classPayInfoList.get(i);
                            if (item.getMoney() > 0) {
                                ClassPayInfo copy = new ClassPayInfo(item.getCostid(), item.getCostname(), item.getDepid(), item.getDepname());
                                copy.setMoney(item.getMoney());
                                copy.setPayinfo(item.getPayinfo());
                                clspayinfolist.add(copy);
                            }
                        }
                        // For example, if item A totals 30 with students paying 30, 0 and 0, and
                        // item B totals 0, the bill gets only A, carrying one PayInfo.
                        for (int i = 0; i < clspayinfolist.size(); i++) {
                            clsstupayinfolist = new ArrayList<PayInfo>();
                            for (int j = 0; j < clspayinfolist.get(i).getPayinfo().size(); j++) {
                                if (clspayinfolist.get(i).getPayinfo().get(j).getPaymoney() > 0) {
                                    clsstupayinfolist.add(clspayinfolist.get(i).getPayinfo().get(j));
                                }
                            }
                            clspayinfolist.get(i).setPayinfo(clsstupayinfolist);
                        }
                        // classBillNote is not null here, because the button becomes visible only
                        // in initTransFeeListView, which also builds it.
                        classBillNote.setDepname(transClass.getDepname());
                        classBillNote.setDepid(transClass.getDepid());
                        classBillNote.setClassPayInfoList(clspayinfolist);
                        classBillNote.setClassPayItemList(classPayItemList);
                        classBillNote.setClassStudentList(clsStuList);
                        classBillNote.setMoney(money);
                        // 转至转账界面
                        Intent intent = new Intent(context, ClassPaySchoolCardActivity.class);
                        intent.putExtra("classBillNote", classBillNote);
                        startActivityForResult(intent, request_transfer);
                    }
                }
            }
        });

    }

    /**
     * Starts the three-step load; each step calls the next only on success, so a failure shows a
     * toast and leaves the previous rows on screen.
     */
    private void initData() {

        ApiService.getClassPayList(context, new XHttpResponse(this, "获取所有班级收费项目列表") {
            @Override
            public void onServiceSuccess(String response) {
                XLog.logi("onSuccess hh : response " + response);
                ClassPayListResult result = GsonUtils.fromJson(response, ClassPayListResult.class);
                List<ClassPayItem> classpayitemlist = result.getData();
                // Cleared before copying, so repeated loads after a refresh or a return from the
                // pay screen do not duplicate items.
                classPayItemList.clear();
                for (int i = 0; i < classpayitemlist.size(); i++) {
                    classPayItemList.add(classpayitemlist.get(i));
                }
                initClassStuInfoData();
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(context, error);
            }
        });

    }

    protected void initClassStuInfoData() {
        // 获取家长下班级的所有学生

        ApiService.getClassStudentList(context, new XHttpResponse(this, "获取所有班级的孩子列表") {
            @Override
            public void onServiceSuccess(String response) {
                XLog.logi("onSuccess hh : response " + response);
                ClassStuListResult result = GsonUtils.fromJson(response, ClassStuListResult.class);
                List<ClassStudent> classstulist = result.getData();
                classStuList.clear();
                for (int i = 0; i < classstulist.size(); i++) {
                    classStuList.add(classstulist.get(i));
                }
                initClassStuPayStaData();
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(context, error);
            }
        });
    }

    protected void initClassStuPayStaData() {

        ApiService.getClassStuPayList(context, new XHttpResponse(this, "获取所有班级所有孩子的缴费状态列表") {
            @Override
            public void onServiceSuccess(String response) {
                XLog.logi("onSuccess hh : response " + response);
                ClassPayStateResult result = GsonUtils.fromJson(response, ClassPayStateResult.class);
                ClsPayStateList clspaystatelist = result.getData();
                // A null or empty state list still leads to building the rows, just with no
                // payment states.
                if (clspaystatelist.getDs() == null || clspaystatelist.getDs().size() == 0) {
                    classPayStateList.clear();
                } else {
                    classPayStateList.clear();
                    for (int i = 0; i < clspaystatelist.getDs().size(); i++) {
                        classPayStateList.add(clspaystatelist.getDs().get(i));
                    }
                }
                initTransFeeListView();
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(context, error);
            }
        });
    }

    /**
     * Rebuilds the rows for the newly chosen class, then writes the total and the class name.
     */
    private void freshView() {
        initTransFeeListView();
        initTotalTransFeeView();
        classTv.setText(transClass.getDepname());
    }

    private void initTotalTransFeeView() {
        totalTransFeeTv.setText(fnum.format(money));
    }

    /**
     * Rebuilds everything class-specific from the all-class lists. Fee items and students are kept
     * when their depid or staffdepid equals transClass's depid. Each kept fee item then gets the
     * states that match both the class and its costid, a fresh ClassPayInfo and a view. For
     * example, with fee items for classes X and Y and transClass X, only X's items become rows.
     */
    private void initTransFeeListView() {
        transFeeListView.removeAllViews();
        transFeeViewList.clear();
        classPayInfoList.clear();
        List<ClassPayItem> clspayitemList = new ArrayList<ClassPayItem>();
        clspayitemList.clear();
        clsStuList.clear();
        List<ClassPayState> cpsList = new ArrayList<ClassPayState>();
        cpsList.clear();
        for (int i = 0; i < classPayItemList.size(); i++) {
            if (classPayItemList.get(i).getDepid().equals(transClass.getDepid())) {
                clspayitemList.add(classPayItemList.get(i));
            }
        }
        for (int i = 0; i < classStuList.size(); i++) {
            if (classStuList.get(i).getStaffdepid().equals(transClass.getDepid())) {
                clsStuList.add(classStuList.get(i));
            }
        }
        for (int i = 0; i < clspayitemList.size(); i++) {
            cpsList.clear();
            for (int j = 0; j < classPayStateList.size(); j++) {
                if (classPayStateList.get(j).getStaffdepid().equals(transClass.getDepid()) && classPayStateList.get(j).getPayitem().equals(clspayitemList.get(i).getCostid())) {
                    cpsList.add(classPayStateList.get(j));
                }
            }
            ClassPayInfo classpayinfo = new ClassPayInfo(clspayitemList.get(i).getCostid(), clspayitemList.get(i).getCostname(), transClass.getDepid(), transClass.getDepname());
            for (int k = 0; k < clsStuList.size(); k++) {
                // Each student starts with a PayInfo for this fee item whose numeric arguments are
                // all zero.
                PayInfo clsstupayinfo = new PayInfo(clspayitemList.get(i).getCostid(), 0, 0, 0, clsStuList.get(k).getStaffid());
                classpayinfo.getPayinfo().add(clsstupayinfo);
            }
            classPayInfoList.add(classpayinfo);
            TransferFeeLinearLayout transfeeview = new TransferFeeLinearLayout(context, transClass, clspayitemList.get(i), clsStuList, cpsList, classpayinfo);
            transfeeview.setOnActionListener(this);
            transFeeViewList.add(transfeeview);
            transFeeListView.addView(transfeeview);
        }
        if (transFeeViewList.size() > 0) {
            // Hides the divider under the last row only.
            transFeeViewList.get(transFeeViewList.size() - 1).findViewById(R.id.lineView).setVisibility(View.GONE);
            // The total is read back from the new views instead of being assumed zero.
            money = 0;
            for (int i = 0; i < transFeeViewList.size(); i++) {
                money = money + transFeeViewList.get(i).getFee();
            }
            totalTransFeeTv.setText(fnum.format(money));
            transBtn.setVisibility(View.VISIBLE);
            noItemMemoView.setVisibility(View.GONE);
        } else {
            transBtn.setVisibility(View.GONE);
            noItemMemoView.setVisibility(View.VISIBLE);
        }
        // Holds the full, unfiltered lists; the transfer button later replaces the pay-info list
        // with the positive entries.
        classBillNote = new ClassBillNote(transClass.getDepname(), transClass.getDepid(), classPayItemList, classPayInfoList, clsStuList, money);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a completed payment, the class dropdown and every list are reloaded from the
        // server.
        if (resultCode == RESULT_OK && requestCode == request_transfer) {
            this.clearView();
            initView();
            initData();
        }
    }

    private void testView() {
    }

    /**
     * The reload is only scheduled here and runs two seconds later in mHandler.
     */
    @Override
    public void onRefresh() {
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000);

    }

    /**
     * Created while the activity is constructed, so its messages run on that thread's looper.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REFRESH_COMPLETE:
                initView();
                initData();
                // The spinner stops once the requests are started, not when their responses
                // arrive.
                mSwipeLayout.setRefreshing(false);

                break;

            default:
                break;
            }
        };
    };

    /**
     * Called by a fee view when its amount changes; it re-sums every row rather than adjusting by
     * a difference.
     */
    @Override
    public void numsChange() {
        money = 0;
        for (int i = 0; i < transFeeViewList.size(); i++) {
            money = money + transFeeViewList.get(i).getFee();
        }
        totalTransFeeTv.setText(fnum.format(money));
    }
}
