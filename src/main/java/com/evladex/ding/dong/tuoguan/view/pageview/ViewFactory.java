/*
 * Each call makes a new ImageView that crops its image to fill the view, and hands url to the
 * shared ImageLoader singleton with App's common display options.
 */
package com.evladex.ding.dong.tuoguan.view.pageview;

import android.content.Context;
import android.widget.ImageView;

import com.evladex.ding.dong.tuoguan.App;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Builds the banner pages of CycleViewPager.
 */
public class ViewFactory {

    /**
     * An ImageView that loads url.
     */
    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(url, imageView, App.getImageLoadOptions());
        return imageView;
    }
}
