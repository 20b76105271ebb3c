package com.evladex.ding.dong.tuoguan.lib.annotation;

import android.app.Activity;
import android.view.View;

/**
 * Looks up the views that XZView binds, in an activity or under a root view.
 */
public class Finder {

    private final Activity activity;
    private final View view;

    Finder(Activity activity) {
        this.activity = activity;
        this.view = null;
    }

    /** Looks up the views under a fragment's (or any holder's) root view. */
    Finder(View view) {
        this.activity = null;
        this.view = view;
    }

    public View findViewById(int id) {
        return view != null ? view.findViewById(id) : activity.findViewById(id);
    }
}
