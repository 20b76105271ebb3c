/*
 * Shows product comments, one row per GoodComment. The constructor passes a null list, so getCount
 * reports 0 until setList supplies one. A new row view inflates item_good_comment and caches its
 * three TextViews in a ViewHolder stored as the view's tag. A reused view takes that holder back
 * from the tag instead of searching again.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.interest.GoodComment;

/**
 * 商品评价列表: who wrote each comment, when, and its text.
 */
public class GoodCommentAdapter extends ListAdapterBase<GoodComment> {

    public GoodCommentAdapter(Context context) {
        super(context, null);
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

        // position is always below getCount, so list is non-null whenever this line runs.
        GoodComment comment = list.get(position);
        holder.nameTv.setText(comment.getNickname());
        holder.timeTv.setText(comment.getAddtime());
        holder.contentTv.setText(comment.getContent());
        return convertView;
    }

    /**
     * Stored in each row view's tag, so every view this list recycles must have been made by this
     * getView for the cast to hold.
     */
    static class ViewHolder {
        TextView nameTv;
        TextView timeTv;
        TextView contentTv;
    }
}
