/*
 * Lists school-card orders, one row per CardOrder. The constructor passes null, so the list shows
 * no rows until setList supplies one. A new row view inflates item_school_card_order and caches
 * four TextViews in a ViewHolder held in the view's tag. A reused view takes the holder back from
 * the tag and only rebinds the text.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.CardOrder;

/**
 * 购卡订单列表: the child, the order state, the delivery address and the order time.
 */
public class SchoolCardOrderAdapter extends ListAdapterBase<CardOrder> {

    public SchoolCardOrderAdapter(Context context) {
        super(context, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_school_card_order, null);
            holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            holder.stateTv = (TextView) convertView.findViewById(R.id.stateTv);
            holder.addressTv = (TextView) convertView.findViewById(R.id.addressTv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // position always lies within getCount, so list is non-null whenever a row is drawn.
        CardOrder order = list.get(position);
        holder.nameTv.setText(order.getSname());
        holder.stateTv.setText(order.getStatedesp());
        // Unlike name and state, the address and time are shown after fixed labels; for example,
        // address A is shown as "收货地址:A".
        holder.addressTv.setText("收货地址:" + order.getAddress());
        holder.timeTv.setText("下单时间:" + order.getAddtime());
        return convertView;
    }

    static class ViewHolder {
        TextView nameTv;
        TextView stateTv;
        TextView addressTv;
        TextView timeTv;
    }
}
