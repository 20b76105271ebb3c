/*
 * Shows children by name with a delete control on each row, reusing rows through a ViewHolder.
 * Tapping delete hands the row's Children object to the ChildrenListener. The adapter does not
 * remove the child from its list, so the caller must update the list and redraw.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.Children;

import java.util.List;

public class ChildrenAdapter extends BaseAdapter {

    /**
     * Null until setList; getCount then returns 0.
     */
    private List<Children> list;
    private LayoutInflater inflater;
    private ChildrenListener listener;

    public void setListener(ChildrenListener listener) {
        this.listener = listener;
    }

    public ChildrenAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }


    /**
     * Replaces the reference only; call notifyDataSetChanged afterwards to redraw.
     */
    public void setList(List<Children> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        ViewHolder holder;
        // Views are looked up only when a row is first inflated; recycled rows take their holder
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_children, null);
            holder.deleteView = convertView.findViewById(R.id.deleteLayout);
            holder.nameTv = (TextView) convertView.findViewById(R.id.rolename);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Children children = list.get(position);
        holder.nameTv.setText(children.getSname());

        // Rebound on each getView, so a recycled row deletes the child it currently shows. Without
        // a listener the tap is ignored.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.deleteChild(children);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView nameTv;
        View deleteView;
    }


    public interface ChildrenListener {
        public void deleteChild(Children child);
    }
}
