// Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView (SwipeMenuListView library; its artifact
// is not served on Maven Central; OnMenuItemClickListener returns void as in the library's early
// releases): a ListView whose rows open a menu, built by the SwipeMenuCreator, when dragged to the
// left. A click on a menu button calls onMenuItemClick(adapter position, row menu, button index).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {
    private final SwipeMenuTouch swipeTouch = new SwipeMenuTouch(this);
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(new SwipeMenuAdapter(getContext(), adapter) {
            @Override
            public SwipeMenu createMenu(Context context) {
                SwipeMenu menu = new SwipeMenu(context);
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                return menu;
            }

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onMenuItemClick(position, menu, index);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int result = swipeTouch.onTouch(ev);
        if (result == SwipeMenuTouch.START) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return result == SwipeMenuTouch.TAKE || super.dispatchTouchEvent(ev);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
