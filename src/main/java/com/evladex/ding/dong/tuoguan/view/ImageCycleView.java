package com.evladex.ding.dong.tuoguan.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: one page per ImageInfo, drawn by the caller's LoadImageCallBack, with a row of dots at
 * the bottom. With more than one page it moves on every 3 seconds and wraps to the first.
 */
public class ImageCycleView extends FrameLayout {

    private static final int CYCLE_DELAY = 3000;

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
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

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp2px(6);
        indicatorLayout.setPadding(pad, pad, pad, pad);
        addView(indicatorLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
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
        viewPager.setAdapter(new CyclePagerAdapter(pageViews));

        indicatorLayout.removeAllViews();
        for (int i = 0; i < pageViews.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp2px(8), dp2px(8));
            lp.leftMargin = dp2px(3);
            lp.rightMargin = dp2px(3);
            indicatorLayout.addView(dot, lp);
        }
        indicatorLayout.setVisibility(indicationShow ? View.VISIBLE : View.GONE);
        selectDot(0);
        postDelayed(cycleTask, CYCLE_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(cycleTask);
        super.onDetachedFromWindow();
    }

    private void selectDot(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : Color.GRAY);
            indicatorLayout.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private int dp2px(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private static class CyclePagerAdapter extends PagerAdapter {
        private List<View> views;

        CyclePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * One page: an image (a resource id or a url), a text, and a value the caller reads back in
     * LoadImageCallBack.
     */
    public static class ImageInfo {
        private Object image;
        private String text;
        private Object value;

        public ImageInfo(Object image, String text, Object value) {
            this.image = image;
            this.text = text;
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
