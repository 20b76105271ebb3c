package com.evladex.ding.dong.tuoguan.view.swipe;

import android.content.Context;

import com.baoyz.swipemenulistview.SwipeMenuItem;

/**
 * One button of a ZSwipeMenu: background, width in pixels, title, title size in sp and colour.
 */
public class ZSwipeMenuItem extends SwipeMenuItem {

    public ZSwipeMenuItem(Context context) {
        super(context);
    }
}
