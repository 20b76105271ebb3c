package com.evladex.ding.dong.tuoguan.lib.annotation;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;

/**
 * Looks up the views (and, in a PreferenceActivity, the preferences) that XZView binds.
 */
public class Finder {

    private final Activity activity;

    Finder(Activity activity) {
        this.activity = activity;
    }

    public View findViewById(int id) {
        return activity.findViewById(id);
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
        return activity;
    }
}
