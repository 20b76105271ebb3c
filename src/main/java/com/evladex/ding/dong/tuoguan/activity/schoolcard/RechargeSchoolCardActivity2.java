/*
 * Lets the user top up a child's school card through a chosen payment mode. onCreate takes the
 * first child of App.user as the default child, offers only Alipay, and calls initView and then
 * initData. initData loads balance entries into cbiList and shows the one at childIndex through
 * resetView. Picking another child finds childIndex again by sid. recharge reads that entry's sid,
 * payIndex and the typed amount to fetch pay parameters, then passes them to doStartAlipay or
 * doStartUnionPayPlugin. When BasePayActivity calls onActionSuccess, the balances are loaded
 * again.
 */
package com.evladex.ding.dong.tuoguan.activity.schoolcard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BasePayActivity;
import com.evladex.ding.dong.tuoguan.adapter.ChildSelectAdapter;
import com.evladex.ding.dong.tuoguan.adapter.PaymodeSelectAdapter;
import com.evladex.ding.dong.tuoguan.entry.Children;
import com.evladex.ding.dong.tuoguan.entry.Paymode;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.ChildBalanceInfo;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.ChildBalanceInfoResult;
import com.evladex.ding.dong.tuoguan.entry.usercenter.PayParamsResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RechargeSchoolCardActivity2 extends BasePayActivity
{
    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.arrow1)
    private View arrow1;
    @ViewInject(R.id.arrow13)
    private View arrow13;

    @ViewInject(R.id.nameTv)
    private TextView nameTv;
    @ViewInject(R.id.paymodeTv)
    private TextView paymodeTv;
    @ViewInject(R.id.balanceTv)
    private TextView balanceTv;
    @ViewInject(R.id.monthpayTv)
    private TextView monthpayTv;
    @ViewInject(R.id.moneyEt)
    private EditText moneyEt;

    /**
     * Balance entries from getChildrenBalanceInfo. childIndex points into this list, not into
     * App.user's children, or past its end when the picked child has no entry.
     */
    private ArrayList<ChildBalanceInfo> cbiList = new ArrayList<ChildBalanceInfo>();

    /**
     * Index into cbiList of the shown child's balance entry. It starts at 0, so the first load
     * shows the first entry in the list, whichever child that entry belongs to.
     */
    private int childIndex = 0;
    /**
     * Holds the pid of the chosen Paymode, not a list position. 0 is alipay's pid and makes
     * recharge call doStartAlipay, while 1 makes it start the UnionPay plugin.
     */
    private int payIndex = 0;
    private ArrayList<Paymode> paymodes = new ArrayList<Paymode>();
    private Children children;
    /**
     * This is the only mode onCreate adds, so paymodes holds one entry and showPaymodeSelect never
     * opens its dialog.
     */
    private Paymode alipay = new Paymode(0, "支付宝支付");
    private double money;

    /**
     * US symbols keep the decimal separator a dot on any device locale, so a zero limit formats as
     * exactly "0.00", the string recharge compares against. For example, 12.5 becomes "12.50".
     */
    DecimalFormat fnum = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));//保留两位小数

    /**
     * Keeps the amount field a plain decimal with at most two fractional digits. Each setText
     * below runs this watcher again with the corrected text, which then passes the checks
     * unchanged.
     */
    TextWatcher mTextWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            if (s.toString().contains("."))
            {
                // num counts the dots seen so far. At the second dot the loop breaks with i on
                // that dot, so the text is cut just before it: "1.2.3" becomes "1.2".
                int num = 0;
                int i = 0;
                for (i = 0; i < s.length(); i++)
                {
                    if (s.charAt(i) == '.')
                    {
                        num++;
                        if (num == 2)
                        {
                            s = s.toString().subSequence(0, i);
                            moneyEt.setText(s);
                            moneyEt.setSelection(s.length());
                            break;
                        }
                    }
                }

                // num only goes above 1 after the break above, where s is already cut to i
                // characters, so this cut leaves it the same.
                if (num > 1)
                {
                    s = s.toString().subSequence(0, i);
                    moneyEt.setText(s);
                    moneyEt.setSelection(s.length());
                }
                else
                {
                    // Counts the digits after the dot. "12.345" gives 6 - 1 - 2 = 3, which is more
                    // than 2, so the text is cut to indexOf + 3 characters, giving "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2)
                    {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        moneyEt.setText(s);
                        moneyEt.setSelection(s.length());
                    }
                }
            }
            // A lone "." becomes "0.", with the cursor placed after the dot.
            if (s.toString().trim().substring(0).equals("."))
            {
                s = "0" + s;
                moneyEt.setText(s);
                moneyEt.setSelection(2);
            }

            // A leading zero may only be followed by a dot. "05" is reduced to "0", while "0.5" is
            // kept.
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1)
            {
                if (!s.toString().substring(1, 2).equals("."))
                {
                    moneyEt.setText(s.subSequence(0, 1));
                    moneyEt.setSelection(1);
                    return;
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };

    @OnClick(R.id.back)
    public void back(View v)
    {
        finish();
    }

    @OnClick(R.id.recharge)
    public void recharge(View v){
        // resetView fills this field with the monthly limit formatted by fnum, so a limit of zero
        // reads "0.00" and blocks recharging. So does a child with no balance entry (none loaded
        // yet, or none for the chosen child), whose card sid is unknown.
        if (childIndex >= cbiList.size() || monthpayTv.getText().equals("0.00")){
            XToast.show(context,"功能未启用");
        }else {
            // An empty field is refused before parsing. A field holding "0." (what the watcher
            // makes of a lone dot) parses to 0 and is refused below as zero.
            if (moneyEt.getText().toString().equals("")){
                XToast.show(context,"金额不能为空");
            }else {
                double money = Double.parseDouble(moneyEt.getText().toString());
                // Amounts above 50 are refused for a single recharge; exactly 50 passes.
                if (money > 50){
                    XToast.show(context,"一次充值不能超过50元");
                }else if (money == 0)
                {
                    XToast.show(context, "金额不能为0");
                }else {
                    // The sid comes from cbiList at childIndex, checked above to be in the list.
                    ApiService.getPhonePayParams(context, cbiList.get(childIndex).getSid(),payIndex,money, new XHttpResponse(this,"获取电话支付参数") {
                        @Override
                        public void onServiceSuccess(String response) {
                            PayParamsResult result = GsonUtils.fromJson(response, PayParamsResult.class);
                            String params = result.getData();
                            // Branches on the pid stored by showPaymodeSelect. Any payIndex other
                            // than 0 or 1 starts nothing.
                            if (payIndex == 0)
                            {
                                doStartAlipay(params);
                            }
                            else if (payIndex == 1)
                            {
                                doStartUnionPayPlugin(RechargeSchoolCardActivity2.this.context, params, "01");
                            }
                        }

                        @Override
                        public void onServiceFail(String error) {

                        }
                    });
                }

            }
        }

    }

    @OnClick(R.id.billList)
    public void billList(View v)
    {
        Intent intent = new Intent(this, RechargeBillListActivity2.class);
        // Passes the current children value, so the bill list opens for whichever child the
        // selector set last.
        intent.putExtra("child", children);
        startActivity(intent);
    }

    @OnClick(R.id.callList)
    public void callList(View v)
    {
        Intent intent = new Intent(this, RechargeCallListActivity.class);
        intent.putExtra("child", children);
        startActivity(intent);
    }

    /**
     * nameTv and arrow1 both open the child selector, and paymodeTv and arrow13 both open the
     * payment mode selector.
     */
    @OnClick(R.id.nameTv)
    public void nameclick(View v)
    {
        showChildSelct();
    }

    @OnClick(R.id.arrow13)
    public void arrow13click(View v)
    {
        showPaymodeSelect();
    }

    @OnClick(R.id.paymodeTv)
    public void paymodeclick(View v)
    {
        showPaymodeSelect();
    }

    @OnClick(R.id.arrow1)
    public void arrow1click(View v)
    {
        showChildSelct();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_schoolcard);
        // With no children, only the toast runs, and initView and initData are skipped. No watcher
        // is attached, cbiList stays empty, and recharge then refuses with its "not enabled"
        // toast.
        if (App.user.getChildren() == null || App.user.getChildren().size() == 0)
        {
            XToast.show(context, "当前用户角色无孩子信息，请确认信息");
        }
        else
        {
            children = App.user.getChildren().get(0);
            App.user.setDefaultChild(children);
            paymodes.clear();
            paymodes.add(alipay);
            initView();
            initData();
        }

    }

    private void initView()
    {
        titleTv.setText("校园卡充值");
        moneyEt.addTextChangedListener(mTextWatcher);
        if (App.user.getChildren() == null || App.user.getChildren().size() == 0)
        {
            arrow1.setVisibility(View.INVISIBLE);
        }
        else
        {
            // An arrow is hidden whenever its selector would do nothing because there is only one
            // choice.
            if (App.user.getChildren().size() == 1)
            {
                arrow1.setVisibility(View.INVISIBLE);
            }
            else
            {
                arrow1.setVisibility(View.VISIBLE);
            }

            if(paymodes.size() == 1){
                arrow13.setVisibility(View.INVISIBLE);
            }
            else{
                arrow13.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initData()
    {
        // Fills cbiList from the server and shows the entry at childIndex. This also runs again
        // from onActionSuccess.
        ApiService.getChildrenBalanceInfo(context, new XHttpResponse(this, "获取钱包余额信息")
        {
            @Override
            public void onServiceSuccess(String response)
            {
                XLog.logi("onSuccess hh : response " + response);
                ChildBalanceInfoResult result = GsonUtils.fromJson(response, ChildBalanceInfoResult.class);
                List<ChildBalanceInfo> list = result.getData();
                // An empty or missing list leaves cbiList as it was, so the earlier entries stay
                // in place instead of being cleared.
                if (list == null || list.size() == 0)
                {
                    XLog.loge("list is null ");
                }
                else
                {
                    cbiList.clear();
                    XLog.logd("list size " + list.size());
                    for (ChildBalanceInfo cbi : list)
                    {
                        cbiList.add(cbi);
                    }
                }
                // childIndex can point past the list when nothing has loaded yet or when the
                // picked child has no entry. In that case the screen is left as it is.
                if (childIndex < cbiList.size())
                {
                    resetView(cbiList.get(childIndex));
                }
            }

            @Override
            public void onServiceFail(String error)
            {
                Log.e("hh", error);
            }
        });
    }

    private void showChildSelct()
    {
        if (App.user.getChildren() == null || App.user.getChildren().size() == 0)
        {
            XToast.show(context, "当前用户角色无孩子信息，请确认信息");
        }
        else
        {
            // With a single child the selector does nothing, which matches arrow1 being hidden in
            // initView.
            if (App.user.getChildren().size() == 1)
            {
                //只有一个孩子，就直接没有下拉的显示了
            }
            else
            {
                final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_child_select, null);
                roleDialog.setContentView(view);
                ListView listview = (ListView) view.findViewById(R.id.roleListView);

                ChildSelectAdapter adapter = new ChildSelectAdapter(context, App.user.getChildren());
                listview.setAdapter(adapter);
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id)
                    {
                        roleDialog.dismiss();
                        // position indexes App.user's children, the same list the adapter shows.
                        children = App.user.getChildren().get(position);
                        App.user.setDefaultChild(children);
                        // Finds the balance entry with the same sid. When none matches, childIndex
                        // stays past the list's end, so the screen shows no card and recharge
                        // refuses.
                        childIndex = cbiList.size();
                        for (int i = 0; i < cbiList.size(); i++)
                        {
                            if (cbiList.get(i).getSid().equals(children.getSid()))
                            {
                                childIndex = i;
                                break;
                            }
                        }
                        if (childIndex < cbiList.size())
                        {
                            resetView(cbiList.get(childIndex));
                        }
                        else
                        {
                            // Shows the picked child's name from App.user and blanks the balance
                            // and the limit. A blank limit is not "0.00", so the childIndex check
                            // in recharge is what refuses in this case.
                            nameTv.setText(children.getSname());
                            balanceTv.setText("");
                            moneyEt.setText("");
                            monthpayTv.setText("");
                        }
                    }
                });
                roleDialog.show();
            }
        }
    }


    private void showPaymodeSelect()
    {
        if(paymodes.size() ==1){
            //只有一个paymode就直接没有下来动画显示
        }else{
            final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_paymode_select, null);
            roleDialog.setContentView(view);
            ListView listview = (ListView) view.findViewById(R.id.roleListView);
            // The adapter receives payIndex, which holds a pid rather than a position.
            PaymodeSelectAdapter adapter = new PaymodeSelectAdapter(context, paymodes, payIndex);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id)
                {
                    roleDialog.dismiss();
                    // Stores the pid, not position.
                    payIndex = paymodes.get(position).getPid();
                    paymodeTv.setText(paymodes.get(position).getPname());
                }
            });
            roleDialog.show();
        }
    }

    @Override
    protected void onActionSuccess()
    {
        super.onActionSuccess();
        // Loads the balances again so the shown balance follows the completed action.
        initData();
    }

    /**
     * Fills the screen from one balance entry and clears the amount field. The limit written here
     * is the value recharge compares with "0.00".
     */
    protected void resetView(ChildBalanceInfo cbi)
    {
        nameTv.setText(cbi.getSname());//名字
        balanceTv.setText(fnum.format(cbi.getBalance()));//账户余额
        moneyEt.setText("");//默认金额
        monthpayTv.setText(fnum.format(cbi.getMonthpay()));//每月限额
    }
}
