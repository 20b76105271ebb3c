// Stand-in for com.baoyz.swipemenulistview.SwipeMenuLayout (SwipeMenuListView library; its artifact is
// not served on Maven Central): one list row, holding the adapter's own view and, past its right edge,
// the menu buttons. setOffset slides both left by translation to reveal the menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Holds one row's content view and a strip of menu buttons pinned to the right edge, both moved
 * only by translation. At offset 0 the strip sits past the edge and is invisible; at the summed
 * button width the content has slid left by that much. A button click reports the row's current
 * position and button index, then closes the menu.
 */
public class SwipeMenuLayout extends FrameLayout {
    private final LinearLayout menuView;
    private final int menuWidth;
    private View contentView;
    private int position;
    private int offset;

    public SwipeMenuLayout(View contentView, final SwipeMenu menu, final SwipeMenuAdapter adapter) {
        super(contentView.getContext());
        setContentView(contentView);

        Context context = getContext();
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        int width = 0;
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.getBackground());
            button.setText(item.getTitle());
            if (item.getTitleSize() > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            button.setTextColor(item.getTitleColor());
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onMenuItemClick(position, menu, index);
                    setOffset(0);
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                    LinearLayout.LayoutParams.MATCH_PARENT));
            width += item.getWidth();
        }
        menuWidth = width;
        addView(menuView, new FrameLayout.LayoutParams(menuWidth, LayoutParams.MATCH_PARENT, Gravity.END));
        setOffset(0);
    }

    public View getContentView() {
        return contentView;
    }

    public void setContentView(View view) {
        if (contentView != null) {
            removeView(contentView);
        }
        ViewGroup.LayoutParams own = view.getLayoutParams();
        int height = own != null ? own.height : LayoutParams.WRAP_CONTENT;
        if (height == LayoutParams.MATCH_PARENT) {
            height = LayoutParams.WRAP_CONTENT;
        }
        contentView = view;
        addView(view, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        view.setTranslationX(-offset);
    }

    public int getMenuWidth() {
        return menuWidth;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getOffset() {
        return offset;
    }

    /** How far the menu is pulled in, in pixels: 0 (closed) to getMenuWidth() (open). */
    public void setOffset(int offset) {
        this.offset = Math.max(0, Math.min(menuWidth, offset));
        contentView.setTranslationX(-this.offset);
        if (menuView != null) {
            menuView.setTranslationX(menuWidth - this.offset);
            menuView.setVisibility(this.offset > 0 ? VISIBLE : INVISIBLE);
        }
    }

    /** Lets a ViewPager around the list leave horizontal drags on a row to the menu. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return direction > 0 ? offset < menuWidth : offset > 0;
    }
}
