package com.evladex.ding.dong.tuoguan.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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
public class ChildPopWindow extends DropDownPopWindow<ChildPopInterface> {

    public ChildPopWindow(final Activity context, String sid) {
        super(context, R.layout.view_pop_child);
        // ChildAdapter appends its 全部 entry to the list it gets, so it gets a copy and the
        // user's own child list stays as it is.
        final List<Children> list = new ArrayList<Children>();
        if (App.user.getChildren() != null) {
            list.addAll(App.user.getChildren());
        }
        ListView listView = (ListView) contentView.findViewById(R.id.listview);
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
}
