/*
 * Lists children by name for picking one, and appends an entry named 全部 with sid "0" to the given
 * list unless one is already there. The child whose sid equals the sid given at construction is
 * drawn in gray, the rest in white.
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
import com.evladex.ding.dong.tuoguan.entry.Children;

import java.util.List;

public class ChildAdapter extends BaseAdapter {
    private List<Children> list;
    private LayoutInflater inflater;
    private Context context;
    private String sid;

    public ChildAdapter(Context tcontext, List<Children> tlist, String tsid) {
        this.context = tcontext;
        this.list = tlist;
        this.sid = tsid;
        inflater = LayoutInflater.from(tcontext);
        Children all = new Children();
        all.setSid("0");
        all.setSname("全部");
        // Scans for an existing sid "0", so building several adapters over the same list adds the
        // entry only once. The list passed in is changed in place and must accept add. Every
        // item's sid must be non-null.
        int addall = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSid().equals("0")) {
                addall = 1;
                break;
            }
        }
        if (addall == 0)
            list.add(all);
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
        View view = inflater.inflate(R.layout.item_record_type, null);
        TextView text = (TextView) view.findViewById(R.id.text1);
        Children child = list.get(position);
        text.setText(child.getSname());
        // Matching uses equals on the sid strings, so with sid "0" the appended 全部 entry is the
        // one drawn as selected.
        if (child.getSid().equals(sid)) {
            text.setTextColor(Color.GRAY);
        } else {
            text.setTextColor(Color.WHITE);
        }
        return view;
    }

}
