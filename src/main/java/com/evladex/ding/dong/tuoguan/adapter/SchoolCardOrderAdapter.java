package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.CardOrder;

import java.util.List;

/**
 * 购卡订单列表: the child, the order state, the delivery address and the order time.
 */
public class SchoolCardOrderAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CardOrder> list;

    public SchoolCardOrderAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<CardOrder> list) {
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
            convertView = inflater.inflate(R.layout.item_school_card_order, null);
            holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            holder.stateTv = (TextView) convertView.findViewById(R.id.stateTv);
            holder.addressTv = (TextView) convertView.findViewById(R.id.addressTv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CardOrder order = list.get(position);
        holder.nameTv.setText(order.getSname());
        holder.stateTv.setText(order.getStatedesp());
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
