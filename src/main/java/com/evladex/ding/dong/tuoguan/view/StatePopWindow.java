package com.evladex.ding.dong.tuoguan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evladex.ding.dong.tuoguan.R;

/**
 * Drop-down state filter with two entries, 正常 (menuAll) and 异常 (menuError). A click runs the
 * matching callback, if one is set, and then dismisses the menu.
 */
public class StatePopWindow extends PopupWindow {
    private View conentView;
    private StatePopInterface menuInterface;

    public void setMenuInterface(StatePopInterface menuinterface) {
        menuInterface = menuinterface;
    }

    public StatePopWindow(final Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.view_pop_state, null);
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationPreview);

        View normalView = conentView.findViewById(R.id.normalView);
        View errorView = conentView.findViewById(R.id.errorView);

        //正常
        normalView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (menuInterface != null) {
                    menuInterface.menuAll();
                }
                StatePopWindow.this.dismiss();
            }
        });
        //异常
        errorView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (menuInterface != null) {
                    menuInterface.menuError();
                }
                StatePopWindow.this.dismiss();
            }
        });
    }

    /**
     * Acts as a toggle: a call while showing closes the popup.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, (parent.getLayoutParams().width / 2), 0);
        } else {
            this.dismiss();
        }
    }
}
