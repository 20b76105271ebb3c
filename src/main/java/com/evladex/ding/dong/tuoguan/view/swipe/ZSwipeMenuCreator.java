package com.evladex.ding.dong.tuoguan.view.swipe;

/**
 * Fills the swipe menu of each new PullToRefreshSwipeMenuListView row.
 */
public interface ZSwipeMenuCreator {

    void create(ZSwipeMenu menu);
}
