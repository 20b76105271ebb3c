package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list of T, one row per item; a null list shows no rows. Subclasses draw a row in
 * getView.
 */
public abstract class ListAdapterBase<T> extends BaseAdapter {

    protected final LayoutInflater inflater;
    protected List<T> list;

    protected ListAdapterBase(Context context, List<T> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * Keeps the caller's list itself, so changing it in place and calling notifyDataSetChanged
     * changes the rows.
     */
    public void setList(List<T> list) {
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
}
