package com.evladex.ding.dong.tuoguan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.adapter.ChildAdapter;
import com.evladex.ding.dong.tuoguan.entry.Children;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of the user's children plus a 全部 entry (sid "0"); the current sid is greyed.
 * A click hands the picked child to the menu interface, if one is set, and dismisses the list.
 */
public class ChildPopWindow extends PopupWindow {
    private View conentView;
    private ChildPopInterface menuInterface;

    public void setMenuInterface(ChildPopInterface menuinterface) {
        menuInterface = menuinterface;
    }

    public ChildPopWindow(final Activity context, String sid) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.view_pop_child, null);
        this.setContentView(conentView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.AnimationPreview);

        // ChildAdapter appends its 全部 entry to the list it gets, so it gets a copy and the
        // user's own child list stays as it is.
        final List<Children> list = new ArrayList<Children>();
        if (App.user.getChildren() != null) {
            list.addAll(App.user.getChildren());
        }
        ListView listView = (ListView) conentView.findViewById(R.id.listview);
        listView.setAdapter(new ChildAdapter(context, list, sid));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (menuInterface != null) {
                    menuInterface.selectChild(list.get(position));
                }
                ChildPopWindow.this.dismiss();
            }
        });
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
