/*
 * Holds a protected, annotation-injected titleTv for activities that extend it; its onCreate only
 * calls the parent.
 */
package com.evladex.ding.dong.tuoguan.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;

public class NavigationActivity extends BaseAnnotationActivity {
    @ViewInject(R.id.titleTv)
    protected TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
