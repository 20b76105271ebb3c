package com.evladex.ding.dong.tuoguan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evladex.ding.dong.tuoguan.R;

/**
 * Base of the drop-down popups (ChildPopWindow, SchoolClassPopWindow, StatePopWindow): shows the
 * layout, wraps its content, takes the focus, closes on an outside touch (transparent background)
 * and slides with AnimationPreview. A pick goes to the menu interface L, if one is set.
 */
public abstract class DropDownPopWindow<L> extends PopupWindow {
    protected final View contentView;
    protected L menuInterface;

    protected DropDownPopWindow(Activity context, int layoutId) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(layoutId, null);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.AnimationPreview);
    }

    public void setMenuInterface(L menuinterface) {
        menuInterface = menuinterface;
    }

    /**
     * Acts as a toggle: a call while showing closes the popup. The list is as wide as the anchor.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            if (parent.getWidth() > 0) {
                this.setWidth(parent.getWidth());
            }
            this.showAsDropDown(parent);
        } else {
            this.dismiss();
        }
    }
}
