package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.Role;

import java.util.List;

/**
 * 选择角色的列表. The role the logged-in user is using is shown in grey.
 */
public class RoleSelectAdapter extends BaseAdapter {

    private Context context;
    private List<Role> roles;

    public RoleSelectAdapter(Context context, List<Role> roles) {
        this.context = context;
        this.roles = roles;
    }

    @Override
    public int getCount() {
        return roles == null ? 0 : roles.size();
    }

    @Override
    public Object getItem(int position) {
        return roles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_role, null);
        }
        TextView nameTv = (TextView) convertView.findViewById(R.id.nameTv);
        Role role = roles.get(position);
        nameTv.setText(role.getRname());
        // At login App.user is still null, so no row is greyed there.
        if (App.user != null && role.getRid() == App.user.getRid()) {
            nameTv.setTextColor(Color.rgb(169, 177, 172));
        } else {
            nameTv.setTextColor(Color.rgb(0, 0, 0));
        }
        return convertView;
    }
}
