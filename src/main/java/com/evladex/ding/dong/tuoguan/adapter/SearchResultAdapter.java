/*
 * Lists goods, one row per Good. A new row view inflates item_search_good and keeps its logo
 * ImageView and three TextViews in a ViewHolder set as the view's tag; a reused view reads them
 * back. Each bind sets the title, a price with two decimals, the sales count and the logo. The
 * list is null, and so shows no rows, until setList runs.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.interest.Good;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

/**
 * 商品列表 (search result and a shop's goods): logo, title, price and sales of each good.
 */
public class SearchResultAdapter extends ListAdapterBase<Good> {

    public SearchResultAdapter(Context context) {
        super(context, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_search_good, null);
            holder.logoIv = (ImageView) convertView.findViewById(R.id.logoIv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
            holder.priceTv = (TextView) convertView.findViewById(R.id.priceTv);
            holder.salesTv = (TextView) convertView.findViewById(R.id.salesTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Good good = list.get(position);
        holder.titleTv.setText(good.getTitle());
        // Two fraction digits, for example 12.5 is shown as "￥12.50".
        DecimalFormat fnum = new DecimalFormat("##0.00");
        // The pattern keeps at least one integer digit, so 0.5 is shown as "￥0.50", not "￥.50".
        holder.priceTv.setText("￥" + fnum.format(good.getCurprice()));
        // The count is appended with no unit; for example, 35 sales show as "已售35".
        holder.salesTv.setText("已售" + good.getSales());
        // ImageLoader loads the logo asynchronously from its address into the row's ImageView,
        // using the app-wide App.getImageLoadOptions so that every row loads images the same way.
        ImageLoader.getInstance().displayImage(good.getLogo(), holder.logoIv,
                App.getImageLoadOptions());
        return convertView;
    }

    static class ViewHolder {
        ImageView logoIv;
        TextView titleTv;
        TextView priceTv;
        TextView salesTv;
    }
}
