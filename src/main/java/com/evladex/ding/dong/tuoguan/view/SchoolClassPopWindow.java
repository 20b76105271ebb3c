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
import com.evladex.ding.dong.tuoguan.adapter.ClassAdapter;
import com.evladex.ding.dong.tuoguan.entry.Class;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of the user's classes under a 全部 entry. 全部 hands all the classes to the menu
 * interface, a class row hands a list holding only that class; then the list is dismissed.
 */
public class SchoolClassPopWindow extends PopupWindow {
    private View conentView;
    private SchoolClassPopInterface menuInterface;

    public void setMenuInterface(SchoolClassPopInterface menuinterface) {
        menuInterface = menuinterface;
    }

    public SchoolClassPopWindow(final Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.view_pop_school_class, null);
        this.setContentView(conentView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.AnimationPreview);

        final List<Class> classes = new ArrayList<Class>();
        if (App.user.getClasses() != null) {
            classes.addAll(App.user.getClasses());
        }
        //全部
        conentView.findViewById(R.id.allTv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (menuInterface != null) {
                    menuInterface.selectClass(new ArrayList<Class>(classes));
                }
                SchoolClassPopWindow.this.dismiss();
            }
        });
        ListView listView = (ListView) conentView.findViewById(R.id.listview);
        listView.setAdapter(new ClassAdapter(context, classes, null));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (menuInterface != null) {
                    List<Class> selected = new ArrayList<Class>();
                    selected.add(classes.get(position));
                    menuInterface.selectClass(selected);
                }
                SchoolClassPopWindow.this.dismiss();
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
