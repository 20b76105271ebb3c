/*
 * Drives a per-student payment list for one fee item, where each row has a checkbox and either
 * plus/minus count buttons or a month chooser, depending on the item's unit. The constructor
 * builds index-aligned lists from the students, their pay states and the pay info, so row i in
 * each refers to the same student. Count changes set the row's PayInfo money to unit price times
 * count; changes then refresh the list and report the whole pay list and the checked flags through
 * ClassPayAdapterInterface when one is set. clickitem carries the row between
 * showPayMonthPopWindow and the setPayingDateList callback.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.ClassPayInfo;
import com.evladex.ding.dong.tuoguan.entry.ClassPayItem;
import com.evladex.ding.dong.tuoguan.entry.ClassPayState;
import com.evladex.ding.dong.tuoguan.entry.ClassStudent;
import com.evladex.ding.dong.tuoguan.entry.DateYM;
import com.evladex.ding.dong.tuoguan.entry.PayInfo;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.view.PayMonthPopInterface;
import com.evladex.ding.dong.tuoguan.view.PayMonthPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassPayAdapter extends BaseAdapter implements
        PayMonthPopInterface {

    private Context context;
    private LayoutInflater inflater;
    private ClassPayAdapterInterface clsPayAdapterInterface;

    /**
     * Checked row positions, always mapped to true; an unchecked row is removed instead of stored
     * as false. It mirrors chkList and drives setChecked in getView.
     */
    private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

    private List<DateYM> dateList = new ArrayList<DateYM>();
    private List<DateYM> payingDateList = new ArrayList<DateYM>();
    private List<DateYM> payedDateList = new ArrayList<DateYM>();

    private List<ClassStudent> clsStuList = new ArrayList<ClassStudent>();
    private List<ClassPayState> clsPayStateList = new ArrayList<ClassPayState>();
    /**
     * One pay state per student, in student order. Its dates string is parsed into the months that
     * are excluded from new month choices.
     */
    private List<ClassPayState> clsStuPayStaList = new ArrayList<ClassPayState>();
    private List<PayInfo> stuPayInfoList = new ArrayList<PayInfo>();
    /**
     * Checked flag per row, with the same length and order as stuPayInfoList; setList does not
     * resize it.
     */
    private List<Boolean> chkList = new ArrayList<Boolean>();

    private ClassPayItem clsPayItem;
    private ClassPayInfo clsStuPayInfo;
    int monthnum = 0;
    /**
     * Row whose month popup is open, or -1 when there is none; set by showPayMonthPopWindow and
     * read by setPayingDateList.
     */
    int clickitem = -1;

    public ClassPayAdapter(Context context, List<ClassStudent> clsstulist,
            List<ClassPayState> clspaystatelist, ClassPayItem clspayitem,
            ClassPayInfo allclspayinfo) {

        this.context = context;
        this.clsStuList = clsstulist;
        this.clsPayStateList = clspaystatelist;
        this.clsPayItem = clspayitem;
        this.clsStuPayInfo = allclspayinfo;

        clsStuPayStaList.clear();
        stuPayInfoList.clear();
        chkList.clear();
        isCheckMap.clear();

        // Each student starts from a default state built from its id, depid and name, which is
        // replaced by the first supplied state with a matching staffid. Students without a match
        // keep the default.
        for (int i = 0; i < clsStuList.size(); i++) {
            ClassPayState clsStupaystate = new ClassPayState(clsStuList.get(i)
                    .getStaffid(), clsStuList.get(i).getStaffdepid(),
                    clsStuList.get(i).getStaffname());
            for (int j = 0; j < clsPayStateList.size(); j++) {
                if (clsPayStateList.get(j).getStaffid()
                        .equals(clsStupaystate.getStaffid())) {
                    clsStupaystate = clsPayStateList.get(j);
                    break;
                }
            }
            clsStuPayStaList.add(clsStupaystate);
        }

        // Pay info is copied in its own order and matched to students by index, so it must be as
        // long as the student list and in the same order. A row starts checked only when its
        // paymoney is above 0: paymoney 0 gives false in chkList and no map entry.
        for (int i = 0; i < clsStuPayInfo.getPayinfo().size(); i++) {
            stuPayInfoList.add(clsStuPayInfo.getPayinfo().get(i));
            if (clsStuPayInfo.getPayinfo().get(i).getPaymoney() > 0) {
                chkList.add(true);
                isCheckMap.put(i, true);
            } else {
                chkList.add(false);
            }
        }

        inflater = LayoutInflater.from(context);
    }

    public void setClassPayAdapterInterface(
            ClassPayAdapterInterface adapterInterface) {
        this.clsPayAdapterInterface = adapterInterface;
    }

    /**
     * Returns the live list the adapter edits, not a copy.
     */
    public List<PayInfo> getList() {
        return stuPayInfoList;
    }

    /**
     * Only the pay entries are swapped. chkList, isCheckMap and clsStuPayStaList keep their
     * indexes, so the new list needs the same length and order.
     */
    public void setList(List<PayInfo> list) {
        this.stuPayInfoList = list;
    }

    public List<Boolean> getChkList() {
        return chkList;
    }

    @Override
    public int getCount() {
        return stuPayInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PayInfo stupayinfo = stuPayInfoList.get(position);
        final int pos = position;

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_classpay, null);
            holder.singleChk = (CheckBox) convertView
                    .findViewById(R.id.singleChk);
            holder.minorView = convertView.findViewById(R.id.numjianLayout);
            holder.plusView = convertView.findViewById(R.id.numplusLayout);
            holder.chooseView = convertView.findViewById(R.id.chooseLayout);
            holder.numEt = (EditText) convertView.findViewById(R.id.numEt);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name comes from the student list at the same position, which relies on the index
        // alignment set up by the constructor.
        holder.singleChk
                .setText(clsStuList.get(position)
                        .getStaffname());
        // The position is stored on the checkbox so the change listener reads the row the view is
        // currently bound to after recycling.
        holder.singleChk.setTag(pos);
        holder.numEt.setText(String.valueOf(stupayinfo.getPaynumber()));
        // The checked state comes from isCheckMap, not from the recycled view, so a reused row
        // does not keep another row's tick.
        if (isCheckMap != null && isCheckMap.containsKey(pos)) {
            holder.singleChk.setChecked(isCheckMap.get(position));
        } else {
            holder.singleChk.setChecked(false);
        }

        holder.singleChk
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // The tag holds the position as an Integer; toString and parseInt turn it
                        // back into an int index.
                        int radiaoId = Integer.parseInt(buttonView.getTag()
                                .toString());
                        // setsinglechk repeats these updates, and it also clears the row's PayInfo
                        // on uncheck and refreshes the list.
                        if (isChecked) {
                            isCheckMap.put(radiaoId, isChecked);
                            chkList.set(radiaoId, isChecked);
                        } else {
                            isCheckMap.remove(radiaoId);
                            chkList.set(radiaoId, false);
                        }
                        setsinglechk(radiaoId, isChecked);

                    }
                });

        // Unit "月" (month) shows only the month chooser, while "次" and any other unit show the
        // plus and minus buttons; getPunit must be non-null. In the month case the minus view is
        // INVISIBLE rather than GONE, so it still takes space.
        if (clsPayItem.getPunit().equals("月")) {
            holder.chooseView.setVisibility(View.VISIBLE);
            holder.plusView.setVisibility(View.GONE);
            holder.minorView.setVisibility(View.INVISIBLE);
        } else if (clsPayItem.getPunit().equals("次")) {
            holder.chooseView.setVisibility(View.GONE);
            holder.plusView.setVisibility(View.VISIBLE);
            holder.minorView.setVisibility(View.VISIBLE);
        } else {
            holder.chooseView.setVisibility(View.GONE);
            holder.plusView.setVisibility(View.VISIBLE);
            holder.minorView.setVisibility(View.VISIBLE);
        }

        // One listener serves all three views and dispatches on the clicked view's id, using the
        // pos captured for this bind.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.chooseLayout) {
                    // The month popup opens only for a checked row; otherwise a toast asks to
                    // select a child first. Plus and minus do their own checked test.
                    if (chkList.get(pos)) {
                        showPayMonthPopWindow(v, pos);
                    } else {
                        XToast.show(context, "请先选择孩子");
                    }
                } else if (v.getId() == R.id.numplusLayout) {
                    setnumplus(pos);
                } else if (v.getId() == R.id.numjianLayout) {
                    setnumminor(pos);
                }
            }
        };

        holder.chooseView.setOnClickListener(l);
        holder.minorView.setOnClickListener(l);
        holder.plusView.setOnClickListener(l);

        return convertView;
    }

    /**
     * Parses the row's dates string, a comma-separated list of pairs joined by "-", into DateYM
     * values with the first part as year and the second as month. A string with no "-" yields an
     * empty list. The popup receives these and the row's current date list, and reports back
     * through setPayingDateList on this adapter. context must be an Activity because of the cast.
     */
    protected void showPayMonthPopWindow(View v, int pos) {

        // Remembered so that setPayingDateList knows which row the chosen months belong to.
        clickitem = pos;
        String payeddatesstr = clsStuPayStaList.get(clickitem).getDates();
        List<DateYM> payedDateList = new ArrayList<DateYM>();
        payedDateList.clear();
        if (payeddatesstr.contains("-")) {
            String[] payeddatearray = payeddatesstr.split(",");
            for (int i = 0; i < payeddatearray.length; i++) {
                String[] dateymstr = payeddatearray[i].split("-");
                DateYM dateym = new DateYM(dateymstr[0], dateymstr[1]);
                payedDateList.add(dateym);
            }
        }

        PayMonthPopWindow menu = new PayMonthPopWindow((Activity) context,
                payedDateList, stuPayInfoList.get(pos).getDate());
        menu.setMenuInterface(this);
        menu.showPopupWindow(v);
    }

    // 减少
    protected void setnumminor(int i) {
        // Decreases the count by one, never below 0, and recomputes money as price times count:
        // price 50 and count 3 give count 2 and money 100. Nothing happens when the price is not
        // above 0 or the row is unchecked.
        if (clsPayItem.getAroprice() > 0 && chkList.get(i)) {
            double fee = clsPayItem.getAroprice();
            int num = stuPayInfoList.get(i).getPaynumber();
            double money = stuPayInfoList.get(i).getPaymoney();

            if (num == 0) {
                num = 0;
            } else {
                num--;
            }
            money = fee * num;

            stuPayInfoList.get(i).setPaynumber(num);
            stuPayInfoList.get(i).setPaymoney(money);
            notifyDataSetChanged();
            if (clsPayAdapterInterface != null) {
                clsPayAdapterInterface.setTotalMoney(stuPayInfoList);
                clsPayAdapterInterface.setChildrenNum(chkList);
            }
        }
    }

    // 单选
    protected void setsinglechk(int radiaoId, boolean isChecked) {
        // Unchecking calls clear() on the row's PayInfo before the totals are reported. Checking
        // keeps whatever count and money the row already has.
        if (isChecked) {
            isCheckMap.put(radiaoId, isChecked);
            chkList.set(radiaoId, isChecked);
        } else {
            isCheckMap.remove(radiaoId);
            chkList.set(radiaoId, false);
            stuPayInfoList.get(radiaoId).clear();
        }
        notifyDataSetChanged();
        if (clsPayAdapterInterface != null) {
            clsPayAdapterInterface.setTotalMoney(stuPayInfoList);
            clsPayAdapterInterface.setChildrenNum(chkList);
        }
    }

    // 增加
    protected void setnumplus(int i) {
        // Increases the count by one with no upper bound and sets money to price times the new
        // count: price 50 and count 2 give count 3 and money 150. This is skipped when the price
        // is not above 0 or the row is unchecked.
        if (clsPayItem.getAroprice() > 0 && chkList.get(i)) {
            double fee = clsPayItem.getAroprice();
            int num = stuPayInfoList.get(i).getPaynumber();
            double money = stuPayInfoList.get(i).getPaymoney();

            num++;
            money = fee * num;

            stuPayInfoList.get(i).setPaynumber(num);
            stuPayInfoList.get(i).setPaymoney(money);
            notifyDataSetChanged();
            if (clsPayAdapterInterface != null) {
                clsPayAdapterInterface.setTotalMoney(stuPayInfoList);
                clsPayAdapterInterface.setChildrenNum(chkList);
            }
        }
    }

    static class ViewHolder {
        CheckBox singleChk;
        View chooseView;
        View minorView;
        View plusView;
        EditText numEt;
    }

    /**
     * Checks or unchecks every row and rebuilds isCheckMap from scratch. Unchecking calls clear()
     * on every PayInfo, while checking keeps each row's current count and money.
     */
    public void setCheck(boolean b) {

        isCheckMap.clear();
        for (int i = 0; i < chkList.size(); i++) {
            chkList.set(i, b);
            if (!b) {
                stuPayInfoList.get(i).clear();
            } else {
                isCheckMap.put(i, b);
            }
        }
        notifyDataSetChanged();
        if (clsPayAdapterInterface != null) {
            clsPayAdapterInterface.setTotalMoney(stuPayInfoList);
            clsPayAdapterInterface.setChildrenNum(chkList);
        }
    }

    public void setPublicPayingDateList(List<DateYM> payinglist) {
        // Applies one month selection to every checked row, dropping the months found in that
        // student's dates string, matched by equal year and month strings. Unchecked rows are left
        // alone, and nothing happens when the price is not above 0. For example, choosing three
        // months of which one is already listed, at price 50, gives count 2 and money 100.
        if (clsPayItem.getAroprice() > 0) {

            double fee = clsPayItem.getAroprice();
            int num;
            double money;
            List<DateYM> payedDateList = new ArrayList<DateYM>();
            List<DateYM> payingDateList = new ArrayList<DateYM>();

            for (int i = 0; i < stuPayInfoList.size(); i++) {

                if (chkList.get(i)) {
                    String payeddatesstr = clsStuPayStaList.get(i).getDates();
                    // The two working lists are reused for each row, so they are emptied before
                    // that row's months are computed.
                    payedDateList.clear();
                    payingDateList.clear();

                    if (payeddatesstr.contains("-")) {
                        String[] payeddatearray = payeddatesstr.split(",");
                        for (int j = 0; j < payeddatearray.length; j++) {
                            String[] dateymstr = payeddatearray[j].split("-");
                            DateYM dateym = new DateYM(dateymstr[0],
                                    dateymstr[1]);
                            payedDateList.add(dateym);
                        }
                    }

                    // A chosen month is kept when no listed month has the same year and month;
                    // with no listed months, every chosen month is kept.
                    for (int k = 0; k < payinglist.size(); k++) {
                        if (payedDateList.size() > 0) {
                            boolean in = true;
                            for (int l = 0; l < payedDateList.size(); l++) {
                                if (payedDateList
                                        .get(l)
                                        .getYear()
                                        .equals(payinglist.get(k).getYear())
                                        && payedDateList
                                                .get(l)
                                                .getMonth()
                                                .equals(payinglist.get(k)
                                                        .getMonth())) {
                                    in = false;
                                    break;
                                }
                            }
                            if (in) {
                                payingDateList.add(payinglist.get(k));
                            }
                        } else {
                            payingDateList.add(payinglist.get(k));
                        }
                    }

                    num = payingDateList.size();
                    money = fee * num;
                    stuPayInfoList.get(i).setPaynumber(num);
                    stuPayInfoList.get(i).setPaymoney(money);
                    stuPayInfoList.get(i).getDate().clear();
                    stuPayInfoList.get(i).setDate(payingDateList);
                }

            }
            notifyDataSetChanged();
            if (clsPayAdapterInterface != null) {
                clsPayAdapterInterface.setTotalMoney(stuPayInfoList);
                clsPayAdapterInterface.setChildrenNum(chkList);
            }
        }
    }

    // 单个孩子选月统一设置年月
    @Override
    public void setPayingDateList(List<DateYM> list) {
        // Popup callback for the row in clickitem: the count becomes the number of chosen months
        // and money becomes price times that count, so 4 months at price 30 give 120. When the
        // price is not above 0 the row is unchanged, yet clickitem is still reset to -1 and the
        // totals are still reported.
        if (clsPayItem.getAroprice() > 0) {

            double fee = clsPayItem.getAroprice();
            int num = list.size();
            double money = fee * num;
            stuPayInfoList.get(clickitem).setPaynumber(num);
            stuPayInfoList.get(clickitem).setPaymoney(money);
            stuPayInfoList.get(clickitem).setDate(list);
            notifyDataSetChanged();
        }
        clickitem = -1;

        if (clsPayAdapterInterface != null) {
            clsPayAdapterInterface.setTotalMoney(stuPayInfoList);
            clsPayAdapterInterface.setChildrenNum(chkList);
        }
    }
}
