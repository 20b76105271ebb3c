package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.Role;

import java.util.List;

/**
 * 选择角色的列表. The role the logged-in user is using is shown in grey.
 */
public class RoleSelectAdapter extends NameListAdapter<Role> {

    public RoleSelectAdapter(Context context, List<Role> roles) {
        super(context, roles);
    }

    @Override
    protected String name(Role item) {
        return item.getRname();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView nameTv = (TextView) view.findViewById(R.id.nameTv);
        Role role = list.get(position);
        // At login App.user is still null, so no row is greyed there.
        if (App.user != null && role.getRid() == App.user.getRid()) {
            nameTv.setTextColor(Color.rgb(169, 177, 172));
        } else {
            nameTv.setTextColor(Color.rgb(0, 0, 0));
        }
        return view;
    }
}
