/*
 * Binds a list of Topic entries to item_topic rows, filling four text views and loading the avatar
 * through the shared ImageLoader.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.classgroup.Topic;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 班级圈帖子列表: author avatar and name, time, title and text of each topic.
 */
public class ClassGroupAdapter extends ListAdapterBase<Topic> {

    public ClassGroupAdapter(Context context) {
        // The list argument is null here, so a list must be set through ListAdapterBase before
        // getView runs; otherwise list.get fails.
        super(context, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated once and then reused; the holder kept in the tag saves repeated
        // findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent drops the layout parameters set on the root of
            // item_topic.
            convertView = inflater.inflate(R.layout.item_topic, null);
            holder.avatarIv = (ImageView) convertView.findViewById(R.id.avatarIv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Topic topic = list.get(position);
        holder.nameTv.setText(topic.getNickname());
        holder.timeTv.setText(topic.getAddtime());
        holder.titleTv.setText(topic.getTitle());
        holder.contentTv.setText(topic.getContent());
        // A reused row's ImageView now belongs to another topic, so the avatar is set on every
        // bind, not only when the row is inflated.
        ImageLoader.getInstance().displayImage(topic.getAvatar(), holder.avatarIv,
                App.getImageLoadOptions());
        return convertView;
    }

    static class ViewHolder {
        ImageView avatarIv;
        TextView nameTv;
        TextView timeTv;
        TextView titleTv;
        TextView contentTv;
    }
}
