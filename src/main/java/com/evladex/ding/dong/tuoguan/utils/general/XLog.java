package com.evladex.ding.dong.tuoguan.utils.general;

import android.util.Log;

/**
 * Logcat output under one tag.
 */
public class XLog {

    private static final String TAG = "tuoguan";

    public static void logv(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void logd(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logi(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logw(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void loge(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
