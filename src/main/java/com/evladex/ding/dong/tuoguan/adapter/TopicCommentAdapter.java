/*
 * Shows the comments on a topic, one row per TopicComment. A new row view inflates
 * item_topic_comment and caches its avatar ImageView and three TextViews in a ViewHolder set as
 * the view's tag, so a reused view only rebinds. The list starts null and shows no rows until
 * setList supplies one.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.classgroup.TopicComment;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 帖子评论列表: avatar, name, time and text of each comment.
 */
public class TopicCommentAdapter extends ListAdapterBase<TopicComment> {

    public TopicCommentAdapter(Context context) {
        super(context, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_topic_comment, null);
            holder.avatarIv = (ImageView) convertView.findViewById(R.id.avatarIv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every bind sets all four views, because a reused row still shows the previous comment's
        // text and image.
        TopicComment comment = list.get(position);
        holder.nameTv.setText(comment.getNickname());
        holder.timeTv.setText(comment.getAddtime());
        holder.contentTv.setText(comment.getContent());
        // The avatar is loaded asynchronously by ImageLoader from the comment's avatar address,
        // using the app-wide load options.
        ImageLoader.getInstance().displayImage(comment.getAvatar(), holder.avatarIv,
                App.getImageLoadOptions());
        return convertView;
    }

    static class ViewHolder {
        ImageView avatarIv;
        TextView nameTv;
        TextView timeTv;
        TextView contentTv;
    }
}
