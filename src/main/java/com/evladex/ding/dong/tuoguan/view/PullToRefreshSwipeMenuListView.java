/*
 * Any adapter set on this list is wrapped in a SwipeMenuAdapter, so each row gets a ZSwipeMenu
 * filled by menuCreator, and menu clicks reach onMenuItemClickListener with the menu cast back to
 * ZSwipeMenu. Every touch goes first to a SwipeMenuTouch bound to this list, and its result
 * decides whether XListView's own scroll and pull handling see the event.
 */
package com.evladex.ding.dong.tuoguan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuAdapter;
import com.baoyz.swipemenulistview.SwipeMenuTouch;
import com.evladex.ding.dong.tuoguan.view.swipe.ZSwipeMenu;
import com.evladex.ding.dong.tuoguan.view.swipe.ZSwipeMenuCreator;
import com.warmtel.android.xlistview.XListView;

/**
 * An XListView (pull-to-refresh header at position 0, load-more footer, IXListViewListener) whose
 * rows also open a swipe menu when dragged to the left. onMenuItemClick gets the adapter position
 * (no header offset), the row's menu and the index of the clicked item.
 */
public class PullToRefreshSwipeMenuListView extends XListView {
    /**
     * A single tracker shared by every dispatchTouchEvent call, so it sees each event of a gesture
     * in order.
     */
    private final SwipeMenuTouch swipeTouch = new SwipeMenuTouch(this);
    private ZSwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // menuCreator and the listener are read when a menu is built or clicked, not here, so they
        // can be set before or after setAdapter.
        super.setAdapter(new SwipeMenuAdapter(getContext(), adapter) {
            @Override
            public SwipeMenu createMenu(Context context) {
                ZSwipeMenu menu = new ZSwipeMenu(context);
                // Without a creator the row still gets an empty menu, never null.
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                return menu;
            }

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onMenuItemClick(position, (ZSwipeMenu) menu, index);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int result = swipeTouch.onTouch(ev);
        // START means the swipe has just taken over the gesture. XListView gets a copy turned into
        // ACTION_CANCEL so it drops its pressed row, pull or scroll state, and the real event is
        // consumed.
        if (result == SwipeMenuTouch.START) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        // TAKE consumes the event for the menu without the list seeing it; any other result lets
        // XListView handle it as usual.
        return result == SwipeMenuTouch.TAKE || super.dispatchTouchEvent(ev);
    }

    public void setMenuCreator(ZSwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, ZSwipeMenu menu, int index);
    }
}
