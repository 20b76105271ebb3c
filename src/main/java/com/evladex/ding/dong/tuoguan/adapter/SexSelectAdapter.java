/*
 * Offers exactly two fixed choices as text rows, male first and female second, and greys the one
 * equal to the text given through setText. A mode above zero switches the labels to 先生 and 女士.
 * Zero, the default of the one-argument constructor, uses 男 and 女.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;

/**
 * 选择性别的列表
 */
public class SexSelectAdapter extends BaseAdapter{
	private Context context;
	private String text;
	private int mode=0;
	
	public SexSelectAdapter(Context context) {
		super();
		this.context = context;
	}

	public SexSelectAdapter(Context context,int mode) {
		super();
		this.context = context;
		this.mode=mode;
	}
	
	/**
	 * The value is compared with the label itself, so it greys a row only when it equals one of
	 * the current mode's two labels; null greys nothing.
	 */
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public int getCount() {
		return 2;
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
	    convertView = LayoutInflater.from(context).inflate(R.layout.item_role,
				null);
		TextView nameTv = (TextView) convertView.findViewById(R.id.nameTv);

		// roleName gets the first label up front, so it is never null at the comparison below.
		// Positions 0 and 1 then set the male and female labels.
		String roleName = null;
		if(mode>0){
			roleName="先生";
		}else{
			roleName="男";
		}
		if(position == 0){
			if(mode>0){
				roleName="先生";
			}else{
				roleName="男";
			}
		}
		
		if(position == 1){
			if(mode>0){
				roleName="女士";
			}else{
				roleName="女";
			}
		}

		// grey out the currently selected entry
		if(roleName.equals(text)){
			nameTv.setTextColor(Color.rgb(0xa9, 0xb1, 0xac));
		}else{
			nameTv.setTextColor(Color.rgb(0x00, 0x00, 0x00));
		}

		nameTv.setText(roleName);
		return convertView;
	}

}
