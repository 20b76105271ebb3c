/*
 * Shows homework items grouped by date, with a date header only on the first row of each date
 * group. The list is sorted in place with DateStringComparator in both the constructor and
 * setList. Groups are worked out on demand. getDateStringList collects the distinct date strings
 * in list order, getSectionForPosition finds a row's group index, and getPositionForSection finds
 * that group's first row. getView compares the two results to decide whether to show the header.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.Homework;
import com.evladex.ding.dong.tuoguan.utils.DateStringComparator;
import com.evladex.ding.dong.tuoguan.utils.general.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PageHomeworkAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<Homework> list;

    public PageHomeworkAdapter(Context context, List<Homework> list) {
        this.context = context;
        this.list = list;

        DateStringComparator comparator = new DateStringComparator();
        // Sorts the caller's own list rather than a copy, so the caller sees the new order. A null
        // list makes Collections.sort throw.
        Collections.sort(this.list, comparator);

        inflater = LayoutInflater.from(context);
    }

    /**
     * Adds each distinct date string once, in the order first seen, by checking every row against
     * the strings gathered so far. The cost grows with the square of the list size, and the list
     * is rebuilt on each call.
     */
    private List<String> getDateStringList() {
        List<String> dateStringList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            boolean isHaveSameDate = false;
            for (int j = 0; j < dateStringList.size(); j++) {
                if (dateStringList.get(j).equals(DateUtils.getDateString(list.get(i).getDate()))) {
                    isHaveSameDate = true;
                    break;
                }
            }
            if (!isHaveSameDate) {
                dateStringList.add(DateUtils.getDateString(list.get(i).getDate()));
            }
        }
        return dateStringList;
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
    public View getView(int position, View view, ViewGroup parent) {
        Homework homework = list.get(position);
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_page_homework, null);
            viewHolder.dateTv = (TextView) view.findViewById(R.id.textView1);
            viewHolder.readIv = view.findViewById(R.id.readIV);
            viewHolder.nameTv = (TextView) view.findViewById(R.id.textView2);
            viewHolder.bodyTv = (TextView) view.findViewById(R.id.textView3);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // For the date strings A, A, B the sections are 0, 0, 1 and the first rows of those
        // sections are 0 and 2, so only rows 0 and 2 show a header. Equal dates that are not next
        // to each other get a header only at their first row.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.dateTv.setVisibility(View.VISIBLE);
            viewHolder.dateTv.setText(DateUtils.getDateString(homework.getDate()));
        } else {
            viewHolder.dateTv.setVisibility(View.GONE);
        }

        viewHolder.nameTv.setText(homework.getTitle());
        viewHolder.bodyTv.setText("布置给:" + homework.getDepname());
        // A row with isread 0 gets the first marker color; any other value gets the second.
        if (list.get(position).getIsread() == 0) {
            viewHolder.readIv.setBackgroundColor(Color.parseColor("#E8604A"));
        } else {
            viewHolder.readIv.setBackgroundColor(Color.parseColor("#E0DEDF"));
        }

        return view;
    }

    static final class ViewHolder {
        TextView dateTv;
        View readIv;
        TextView nameTv;
        TextView bodyTv;
    }

    /**
     * Sorts the new list in place like the constructor, but does not notify the list view; the
     * caller must call notifyDataSetChanged.
     */
    public void setList(List<Homework> datas) {
        this.list = datas;

        DateStringComparator comparator = new DateStringComparator();
        Collections.sort(this.list, comparator);
    }

    public List<Homework> getList() {
        return list;
    }

    public int getSectionForPosition(int position) {
        List<String> dataStringList = getDateStringList();
        for (int i = 0; i < dataStringList.size(); i++) {
            if (DateUtils.getDateString(list.get(position).getDate()).equals(dataStringList.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * section must be a valid index into the distinct date list or get throws. Returns the first
     * row with that date string, or -1 if no row has it.
     */
    public int getPositionForSection(int section) {
        List<String> dataStringList = getDateStringList();
        for (int i = 0; i < getCount(); i++) {
            if (DateUtils.getDateString(list.get(i).getDate()).equals(dataStringList.get(section))) {
                return i;
            }
        }
        return -1;
    }
}
