/*
 * Adapter for picking a district. NameListAdapter draws each row, and name returns the district's
 * getDname as that row's text.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;

import com.evladex.ding.dong.tuoguan.entry.usercenter.PCDDistrict;

import java.util.List;

/**
 * 选择区的列表, one name per row.
 */
public class PCDDistrictAdapter extends NameListAdapter<PCDDistrict> {

    public PCDDistrictAdapter(Context context, List<PCDDistrict> list) {
        super(context, list);
    }

    @Override
    protected String name(PCDDistrict item) {
        return item.getDname();
    }
}
