/*
 * Binds leave requests to list rows, inflating a new row for every position instead of reusing
 * convertView. What a row shows depends on the logged-in user's role. Parents see a note that the
 * teacher has read the request once it is received. Other roles see the marker highlighted until
 * then.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.Leave;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.utils.general.DateUtils;

import java.util.List;

public class PageLeaveAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Leave> list;

    public PageLeaveAdapter(Context context, List<Leave> list) {
        this.context = context;
        this.list = list;

        inflater = LayoutInflater.from(context);

    }

    public List<Leave> getList() {
        return list;
    }

    public void setList(List<Leave> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = inflater.inflate(R.layout.item_page_leave_item, null);

        TextView contentTv = (TextView) view.findViewById(R.id.textView1);
        TextView stateTv = (TextView) view.findViewById(R.id.stateTv);

        TextView leavePeriodTv = (TextView) view.findViewById(R.id.leavePeriodTv);
        TextView publishTimeTv = (TextView) view.findViewById(R.id.publishTimeTv);

        View readIv = view.findViewById(R.id.tag);

        Leave leave = list.get(position);

        // App.user must be set before the list is drawn, since its role is read on every bind.
        if (App.user.getUserRole() == User.UserRole.Parent) {
            readIv.setBackgroundColor(Color.parseColor("#E0DEDF"));

            // isreceive 0 hides the note with INVISIBLE, which keeps its space so the row does not
            // shift. Any other value shows the text saying the teacher has read it.
            if (leave.getIsreceive() == 0) {
                stateTv.setVisibility(View.INVISIBLE);
            } else {
                stateTv.setVisibility(View.VISIBLE);
                stateTv.setText("老师已阅");
                stateTv.setTextColor(Color.parseColor("#989898"));
            }
        } else {
            stateTv.setVisibility(View.INVISIBLE);
            if (leave.getIsreceive() == 0) {
                readIv.setBackgroundColor(Color.parseColor("#E8604A"));
            } else {
                readIv.setBackgroundColor(Color.parseColor("#E0DEDF"));
            }
        }

        // Gives the student name, the word for leave, then the number of days followed by the word
        // for day.
        contentTv.setText(leave.getSname() + "请假" + "  " + leave.getLeaveDays() + "天");

        // Keeps the first ten characters of the leave time; a leave time shorter than ten
        // characters makes substring throw.
        leavePeriodTv.setText("【请假时间 " + leave.getLeaveTime().substring(0, 10) + "】");
        publishTimeTv.setText(DateUtils.getMiddleTime(leave.getDate()));

        return view;
    }
}
