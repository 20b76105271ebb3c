/*
 * Has only a Context constructor, so it is created in code; it adds no behaviour.
 */
package com.evladex.ding.dong.tuoguan.view;

import android.content.Context;
import android.widget.TextView;

/**
 * One label of an AutoNewLineLinearLayout.
 */
public class AutoNewLineTextView extends TextView {

    public AutoNewLineTextView(Context context) {
        super(context);
    }
}
