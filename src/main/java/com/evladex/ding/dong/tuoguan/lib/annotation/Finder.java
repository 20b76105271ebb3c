package com.evladex.ding.dong.tuoguan.lib.annotation;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;

/**
 * Looks up the views (and, in a PreferenceActivity, the preferences) that XZView binds, in an
 * activity or under a root view.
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

    /** null unless the activity is a PreferenceActivity holding the key */
    @SuppressWarnings("deprecation")
    public Preference findPreference(CharSequence key) {
        if (activity instanceof PreferenceActivity) {
            return ((PreferenceActivity) activity).findPreference(key);
        }
        return null;
    }

    public Context getContext() {
        return view != null ? view.getContext() : activity;
    }
}
