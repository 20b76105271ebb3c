package com.evladex.ding.dong.tuoguan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.evladex.ding.dong.tuoguan.view.pageview.DotIndicator;
import com.evladex.ding.dong.tuoguan.view.pageview.ViewListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: one page per ImageInfo, drawn by the caller's LoadImageCallBack, with a row of dots at
 * the bottom. With more than one page it moves on every 3 seconds and wraps to the first.
 */
public class ImageCycleView extends FrameLayout {

    private static final int CYCLE_DELAY = 3000;

    private ViewPager viewPager;
    private DotIndicator indicatorLayout;
    private List<View> pageViews = new ArrayList<View>();
    private boolean indicationShow = true;

    private Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            if (pageViews.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pageViews.size());
                postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new DotIndicator(context);
        addView(indicatorLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicatorLayout.select(position);
            }
        });
    }

    /**
     * Shows or hides the dots.
     */
    public void setIndicationShow(boolean show) {
        indicationShow = show;
        indicatorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the pages: callBack builds one view per info, in order.
     */
    public void loadData(List<ImageInfo> list, LoadImageCallBack callBack) {
        removeCallbacks(cycleTask);
        pageViews = new ArrayList<View>();
        for (ImageInfo info : list) {
            pageViews.add(callBack.loadAndDisplay(info));
        }
        viewPager.setAdapter(new ViewListPagerAdapter(pageViews));

        indicatorLayout.setCount(pageViews.size());
        indicatorLayout.setVisibility(indicationShow ? View.VISIBLE : View.GONE);
        indicatorLayout.select(0);
        postDelayed(cycleTask, CYCLE_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(cycleTask);
        super.onDetachedFromWindow();
    }

    /**
     * One page: the value the caller reads back in LoadImageCallBack (the image and text given are
     * not kept).
     */
    public static class ImageInfo {
        private Object value;

        public ImageInfo(Object image, String text, Object value) {
            this.value = value;
        }

        public Object getValue() {
            return value;
        }
    }

    /**
     * Builds the view of one page.
     */
    public interface LoadImageCallBack {
        View loadAndDisplay(ImageInfo imageInfo);
    }
}
