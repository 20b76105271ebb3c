/*
 * Each page is the view at its index, added to the pager on instantiate and removed on destroy,
 * and the view itself is the page key. The list is held by reference, so changing it needs
 * notifyDataSetChanged.
 */
package com.evladex.ding.dong.tuoguan.view.pageview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over views already built, one page each (the banners' pages).
 */
public class ViewListPagerAdapter extends PagerAdapter {
    private final List<? extends View> views;

    public ViewListPagerAdapter(List<? extends View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This matches because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so one view must not stand at two positions or in two
        // pagers at once.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
