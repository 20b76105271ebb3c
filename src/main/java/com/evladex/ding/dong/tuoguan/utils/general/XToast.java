package com.evladex.ding.dong.tuoguan.utils.general;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast. A null context (a fragment already detached when a reply arrives) shows nothing.
 */
public class XToast {

    public static void show(Context context, String msg) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
