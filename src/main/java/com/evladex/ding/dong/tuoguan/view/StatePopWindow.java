package com.evladex.ding.dong.tuoguan.view;

import android.app.Activity;
import android.view.View;

import com.evladex.ding.dong.tuoguan.R;

/**
 * Drop-down state filter with two entries, 正常 (menuAll) and 异常 (menuError). A click runs the
 * matching callback, if one is set, and then dismisses the menu.
 */
public class StatePopWindow extends DropDownPopWindow<StatePopInterface> {

    public StatePopWindow(final Activity context) {
        super(context, R.layout.view_pop_state);
        View normalView = contentView.findViewById(R.id.normalView);
        View errorView = contentView.findViewById(R.id.errorView);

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
     * Acts as a toggle: a call while showing closes the popup. Dropped below the anchor, shifted
     * right by half its declared layout width, as MenuPopWindow does.
     */
    @Override
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, (parent.getLayoutParams().width / 2), 0);
        } else {
            this.dismiss();
        }
    }
}
