package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;

/**
 * 我的发布: the user's own topics, drawn like the class group list.
 */
public class PublishAdapter extends ClassGroupAdapter {

    public PublishAdapter(Context context) {
        super(context);
    }
}
