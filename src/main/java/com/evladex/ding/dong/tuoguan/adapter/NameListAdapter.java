package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;

import java.util.List;

/**
 * List for the selection dialogs: one name per row (layout item_role, TextView nameTv).
 */
public abstract class NameListAdapter<T> extends ListAdapterBase<T> {

    protected NameListAdapter(Context context, List<T> list) {
        super(context, list);
    }

    /** The text of the row of item. */
    protected abstract String name(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_role, null);
        }
        TextView nameTv = (TextView) convertView.findViewById(R.id.nameTv);
        nameTv.setText(name(list.get(position)));
        return convertView;
    }
}
