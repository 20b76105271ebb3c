package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;

import java.util.List;

/**
 * 字符串选择列表, one row per string, for the selection dialogs.
 */
public class StringSelectAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public StringSelectAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_role, null);
        }
        TextView nameTv = (TextView) convertView.findViewById(R.id.nameTv);
        nameTv.setText(list.get(position));
        return convertView;
    }
}
