/*
 * Pages full screen through a list of image URLs, loading each one through the shared ImageLoader;
 * a tap on any image ends the screen.
 */
package com.evladex.ding.dong.tuoguan.activity.classgroup;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen pager over the image URLs of the "array" extra, opened at "position". A tap on an
 * image closes it.
 */
public class PictrueActivity extends BaseAnnotationActivity {
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;

    private ArrayList<String> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pictrue);
        // Without the extra the list is empty and the pager shows no pages, rather than getCount
        // failing on null.
        images = getIntent().getStringArrayListExtra("array");
        if (images == null) {
            images = new ArrayList<String>();
        }
        viewPager.setAdapter(new PictrueAdapter());
        // The start index is used as given; ViewPager clamps it to the valid range, and the
        // default of 0 opens the first image.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    private class PictrueAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own ImageView, so an identity check ties a view to its page.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh view is built per page and never recycled; destroyItem removes it once the
            // pager drops that page, which by default happens past one page on either side of the
            // current one.
            ImageView imageView = new ImageView(PictrueActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ImageLoader.getInstance().displayImage(images.get(position), imageView, App.getImageLoadOptions());
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
