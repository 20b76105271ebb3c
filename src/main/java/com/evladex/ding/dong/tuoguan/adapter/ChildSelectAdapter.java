/*
 * Lists children by name, graying the one whose sid matches App.user's default child and showing
 * the rest in black. Items come from the list given to the constructor or to setRoles.
 */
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
import com.evladex.ding.dong.tuoguan.entry.Children;

import java.util.List;

public class ChildSelectAdapter extends BaseAdapter {

	private Context context;
	private List<Children> roles;

	/**
	 * Leaves the list null until setRoles is called, which getCount treats as empty.
	 */
	public ChildSelectAdapter(Context tcontext) {
		this.context = tcontext;
	}

	public ChildSelectAdapter(Context tcontext, List<Children> troles) {
		this.context = tcontext;
		this.roles = troles;
	}

	public void setRoles(List<Children> roles) {
		this.roles = roles;
	}

	@Override
	public int getCount() {
		return roles == null ? 0 : roles.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_role, null);
		TextView nameTv = (TextView) view.findViewById(R.id.nameTv);
		Children role = roles.get(position);
		String rname = role.getSname();

		// Reads App.user on every bind, so App.user and its default child must be set while the
		// list is shown. A change of default child shows once the list redraws.
		if (role.getSid().equals(App.user.getDefaultChild().getSid())) {
			nameTv.setTextColor(Color.rgb(169, 177, 172));
		} else {
			nameTv.setTextColor(Color.rgb(0, 0, 0));
		}
		nameTv.setText(rname);
		return view;
	}

}
