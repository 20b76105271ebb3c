/*
 * Adapter for picking a city. NameListAdapter draws each row, and name returns the city's getCname
 * as its text.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;

import com.evladex.ding.dong.tuoguan.entry.usercenter.PCDCity;

import java.util.List;

/**
 * 选择市的列表, one name per row.
 */
public class PCDCityAdapter extends NameListAdapter<PCDCity> {

    public PCDCityAdapter(Context context, List<PCDCity> list) {
        super(context, list);
    }

    @Override
    protected String name(PCDCity item) {
        return item.getCname();
    }
}
