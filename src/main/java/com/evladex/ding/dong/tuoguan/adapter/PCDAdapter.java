/*
 * Adapter for picking a province. NameListAdapter draws each row, and name returns the province's
 * getPname as its text.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;

import com.evladex.ding.dong.tuoguan.entry.usercenter.PCDProvince;

import java.util.List;

/**
 * 选择省的列表, one name per row.
 */
public class PCDAdapter extends NameListAdapter<PCDProvince> {

    public PCDAdapter(Context context, List<PCDProvince> list) {
        super(context, list);
    }

    @Override
    protected String name(PCDProvince item) {
        return item.getPname();
    }
}
