/*
 * Abstract BaseAdapter that redeclares the four list-adapter callbacks as abstract and adds
 * doPosition, a further abstract hook taking a list position.
 */
package com.evladex.ding.dong.tuoguan.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class AbsAdapter extends BaseAdapter{
	@Override
	public abstract int getCount();

	@Override
	public abstract Object getItem(int position);

	@Override
	public abstract long getItemId(int position);

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);
	
	public abstract void doPosition(int position);
}
