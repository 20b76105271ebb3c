/*
 * Initialises the global ImageLoader once per process with one shared set of display options. It
 * also exposes those options, and the static logged-in user, to the rest of the app.
 */
package com.evladex.ding.dong.tuoguan;

import android.app.Application;
import android.graphics.Bitmap;

import com.evladex.ding.dong.tuoguan.entry.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Application: holds the logged-in user and sets up the image loader.
 */
public class App extends Application {

    /** 当前登录用户，未登录时为 null */
    public static User user;

    private static DisplayImageOptions imageLoadOptions;

    @Override
    public void onCreate() {
        super.onCreate();
        // The shared options are also the loader's default, so displayImage calls without options
        // behave like those that pass getImageLoadOptions().
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(getImageLoadOptions())
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Options passed to ImageLoader.displayImage: memory and disk cache, EXIF rotation.
     */
    public static DisplayImageOptions getImageLoadOptions() {
        // Built on the first call, from onCreate or from any screen, and reused afterwards;
        // RGB_565 stores two bytes per pixel and has no alpha.
        if (imageLoadOptions == null) {
            imageLoadOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return imageLoadOptions;
    }
}
