/*
 * Builds the class drop-down from a copy of App.user's classes taken once, at construction, so
 * classes the user gains later only appear in a newly built popup. The adapter and both click
 * handlers share that one list, so a row position indexes straight into it.
 */
package com.evladex.ding.dong.tuoguan.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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
public class SchoolClassPopWindow extends DropDownPopWindow<SchoolClassPopInterface> {

    public SchoolClassPopWindow(final Activity context) {
        super(context, R.layout.view_pop_school_class);
        // A null class list on the user leaves this empty: the list shows no rows and 全部 hands
        // over an empty list.
        final List<Class> classes = new ArrayList<Class>();
        if (App.user.getClasses() != null) {
            classes.addAll(App.user.getClasses());
        }
        //全部
        contentView.findViewById(R.id.allTv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (menuInterface != null) {
                    // A new copy on each click, so the receiver can change the list it gets
                    // without touching the adapter's data.
                    menuInterface.selectClass(new ArrayList<Class>(classes));
                }
                SchoolClassPopWindow.this.dismiss();
            }
        });
        ListView listView = (ListView) contentView.findViewById(R.id.listview);
        listView.setAdapter(new ClassAdapter(context, classes, null));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (menuInterface != null) {
                    List<Class> selected = new ArrayList<Class>();
                    // No header views are added to this ListView, so position is the index in
                    // classes.
                    selected.add(classes.get(position));
                    menuInterface.selectClass(selected);
                }
                SchoolClassPopWindow.this.dismiss();
            }
        });
    }
}
