package com.evladex.ding.dong.tuoguan.view.pageview;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner fragment: a pager of image views with a row of dots.
 * <p>
 * In cycle mode the views are [last, info 0 … info n-1, first]: when the pager settles on one of
 * the two copies it jumps silently to the real page, so swiping wraps around. With the wheel on,
 * the pager moves on every setTime milliseconds.
 */
public class CycleViewPager extends Fragment {

    private ViewPager viewPager;
    private DotIndicator indicatorLayout;
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    private ImageCycleViewListener listener;
    private boolean isCycle = false;
    private boolean isWheel = false;
    private int time = 5000;
    private int currentPosition = 0;
    private Handler handler = new Handler();

    private Runnable wheelTask = new Runnable() {
        @Override
        public void run() {
            if (viewPager != null && isWheel && imageViews.size() > 1) {
                viewPager.setCurrentItem((currentPosition + 1) % imageViews.size());
                handler.postDelayed(this, time);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        viewPager = new ViewPager(getActivity());
        root.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        indicatorLayout = new DotIndicator(getActivity());
        root.addView(indicatorLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                selectDot();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE && isCycle && imageViews.size() > 2) {
                    if (currentPosition == 0) {
                        viewPager.setCurrentItem(imageViews.size() - 2, false);
                    } else if (currentPosition == imageViews.size() - 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
        // setData may have come before the view existed.
        if (!imageViews.isEmpty()) {
            showData();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(wheelTask);
        viewPager = null;
        super.onDestroyView();
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public boolean isCycle() {
        return isCycle;
    }

    /**
     * In cycle mode views must hold two more entries than infos (see the class comment). A click
     * on a page calls listener with that page's info and pager position.
     */
    public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
        this.imageViews = views;
        this.infos = list;
        this.listener = listener;
        if (viewPager != null) {
            showData();
        }
    }

    private void showData() {
        for (int i = 0; i < imageViews.size(); i++) {
            final int position = i;
            imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageClick(infos.get(infoIndex(position)), position, v);
                    }
                }
            });
        }
        viewPager.setAdapter(new ViewListPagerAdapter(imageViews));

        indicatorLayout.setCount(infos.size());
        currentPosition = isCycle && imageViews.size() > 2 ? 1 : 0;
        viewPager.setCurrentItem(currentPosition, false);
        selectDot();
    }

    /**
     * Maps a pager position to its index in infos; the two copies map to the real entries.
     */
    private int infoIndex(int position) {
        if (!isCycle || imageViews.size() <= 2) {
            return position;
        }
        if (position == 0) {
            return infos.size() - 1;
        }
        if (position == imageViews.size() - 1) {
            return 0;
        }
        return position - 1;
    }

    private void selectDot() {
        if (indicatorLayout == null || imageViews.isEmpty()) {
            return;
        }
        indicatorLayout.select(infoIndex(currentPosition));
    }

    /**
     * Turns the automatic paging on or off.
     */
    public void setWheel(boolean isWheel) {
        this.isWheel = isWheel;
        handler.removeCallbacks(wheelTask);
        if (isWheel) {
            handler.postDelayed(wheelTask, time);
        }
    }

    /**
     * Milliseconds between two automatic page changes.
     */
    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Puts the dots at the bottom centre instead of the bottom right.
     */
    public void setIndicatorCenter() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicatorLayout.setLayoutParams(lp);
    }

    /**
     * Hides the dots.
     */
    public void dismissIndicator() {
        indicatorLayout.setVisibility(View.GONE);
    }

    /**
     * Click on a banner page.
     */
    public interface ImageCycleViewListener {
        void onImageClick(ADInfo info, int position, View imageView);
    }
}
