package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;

import java.util.List;

/**
 * 字符串选择列表, one row per string, for the selection dialogs.
 */
public class StringSelectAdapter extends NameListAdapter<String> {

    public StringSelectAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    protected String name(String item) {
        return item;
    }
}
