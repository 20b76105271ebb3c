package com.evladex.ding.dong.tuoguan.view.pageview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of page dots of the banners (CycleViewPager, view.ImageCycleView): 8dp round dots 3dp
 * apart, padded 6dp, the selected one white and the others grey.
 */
public class DotIndicator extends LinearLayout {

    public DotIndicator(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp2px(6);
        setPadding(pad, pad, pad, pad);
    }

    /** Replaces the dots by count new ones, none selected yet. */
    public void setCount(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp2px(8), dp2px(8));
            lp.leftMargin = dp2px(3);
            lp.rightMargin = dp2px(3);
            addView(dot, lp);
        }
    }

    /** Shows dot position white and the others grey. */
    public void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : Color.GRAY);
            getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private int dp2px(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
