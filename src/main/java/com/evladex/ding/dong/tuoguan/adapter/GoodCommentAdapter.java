package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.interest.GoodComment;

import java.util.List;

/**
 * 商品评价列表: who wrote each comment, when, and its text.
 */
public class GoodCommentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<GoodComment> list;

    public GoodCommentAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<GoodComment> list) {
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_good_comment, null);
            holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GoodComment comment = list.get(position);
        holder.nameTv.setText(comment.getNickname());
        holder.timeTv.setText(comment.getAddtime());
        holder.contentTv.setText(comment.getContent());
        return convertView;
    }

    static class ViewHolder {
        TextView nameTv;
        TextView timeTv;
        TextView contentTv;
    }
}
