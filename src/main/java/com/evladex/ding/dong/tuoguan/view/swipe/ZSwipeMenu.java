package com.evladex.ding.dong.tuoguan.view.swipe;

import android.content.Context;

import com.baoyz.swipemenulistview.SwipeMenu;

/**
 * The swipe menu of one PullToRefreshSwipeMenuListView row; items keep the order they are added in,
 * which is the index passed to onMenuItemClick.
 */
public class ZSwipeMenu extends SwipeMenu {

    public ZSwipeMenu(Context context) {
        super(context);
    }
}
