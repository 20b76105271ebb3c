/*
 * Lists the available pay modes as plain text rows and greys the one whose id equals the index
 * given at construction. A new row is inflated on every call, so no state carries over between
 * positions.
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
import com.evladex.ding.dong.tuoguan.entry.Paymode;

import java.util.List;

public class PaymodeSelectAdapter extends BaseAdapter{
	private Context context;
	private List<Paymode> paymodes;
	private int listIndex;


	public PaymodeSelectAdapter(Context context,
			List<Paymode> paymodes,int index) {
		super();
		this.context = context;
		this.paymodes = paymodes;
		// listIndex is compared with each pay mode's id, not with a position in the list.
		this.listIndex=index;
	}
	
	@Override
	public int getCount() {
		return paymodes.size();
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
		Paymode paymode = paymodes.get(position);
		String paymodename=paymode.getPname();
		// grey out the currently selected pay mode
		if(paymode.getPid()==listIndex){
			nameTv.setTextColor(Color.rgb(0xa9, 0xb1, 0xac));
		}else{
			nameTv.setTextColor(Color.rgb(0x00, 0x00, 0x00));
		}
		nameTv.setText(paymodename);
		return convertView;
	}

}
