// Part of the stand-in for the SwipeMenuListView library (its artifact is not served on Maven Central):
// the row-swipe gesture, shared by SwipeMenuListView and the app's PullToRefreshSwipeMenuListView.
// The list passes every touch event here from dispatchTouchEvent:
//   PASS  - handle the event as usual;
//   START - a horizontal drag on a row with a menu has begun: cancel the list's own gesture;
//   TAKE  - the event belongs to the swipe (or to the tap that closes an open menu): drop it.
// Releasing a row dragged past half its menu width leaves the menu open; a touch on another row
// closes it again.
package com.baoyz.swipemenulistview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;

public class SwipeMenuTouch {
    public static final int PASS = 0;
    public static final int START = 1;
    public static final int TAKE = 2;

    private static final int UNDECIDED = 0;
    private static final int SWIPING = 1;
    private static final int NOT_SWIPING = 2;
    private static final int SWALLOWING = 3;

    private final ListView list;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int mode;
    private int startOffset;
    private SwipeMenuLayout touched;
    private SwipeMenuLayout opened;

    public SwipeMenuTouch(ListView list) {
        this.list = list;
        this.touchSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
    }

    public int onTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                mode = UNDECIDED;
                touched = rowAt((int) downX, (int) downY);
                if (opened != null && opened != touched && opened.getOffset() > 0) {
                    opened.setOffset(0);
                    opened = null;
                    mode = SWALLOWING;
                    return TAKE;
                }
                return PASS;
            case MotionEvent.ACTION_MOVE:
                if (mode == UNDECIDED && touched != null) {
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = Math.abs(ev.getY() - downY);
                    if (dx > touchSlop && dx > dy) {
                        mode = SWIPING;
                        startOffset = touched.getOffset();
                        ViewParent parent = list.getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        touched.setOffset(startOffset - (int) (ev.getX() - downX));
                        return START;
                    } else if (dy > touchSlop) {
                        mode = NOT_SWIPING;
                    }
                }
                if (mode == SWIPING) {
                    touched.setOffset(startOffset - (int) (ev.getX() - downX));
                }
                return mode == SWIPING || mode == SWALLOWING ? TAKE : PASS;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int was = mode;
                mode = UNDECIDED;
                if (was == SWIPING) {
                    if (touched.getOffset() * 2 > touched.getMenuWidth()) {
                        touched.setOffset(touched.getMenuWidth());
                        opened = touched;
                    } else {
                        touched.setOffset(0);
                        if (opened == touched) {
                            opened = null;
                        }
                    }
                }
                return was == SWIPING || was == SWALLOWING ? TAKE : PASS;
            default:
                return mode == SWIPING || mode == SWALLOWING ? TAKE : PASS;
        }
    }

    private SwipeMenuLayout rowAt(int x, int y) {
        int position = list.pointToPosition(x, y);
        if (position == AdapterView.INVALID_POSITION) {
            return null;
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row instanceof SwipeMenuLayout && ((SwipeMenuLayout) row).getMenuWidth() > 0) {
            return (SwipeMenuLayout) row;
        }
        return null;
    }
}
