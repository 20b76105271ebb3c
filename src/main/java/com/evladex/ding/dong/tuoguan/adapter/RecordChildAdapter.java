/*
 * Shows one attendance row per child record: a running number from 1, the child's name, the day
 * value, and the check-in and check-out times. setList swaps the backing list and asks the list
 * view to redraw. Each getView inflates a new row instead of reusing convertView.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.RecordChild;

import java.util.List;

public class RecordChildAdapter extends BaseAdapter{
    private Context context;
    private List<RecordChild> list; 
    
    private LayoutInflater inflater;

	public List<RecordChild> getList() {
		return list;
	}

	public void setList(List<RecordChild> list) {
		// The adapter keeps this same list object, so changes made to it later show only after
		// another notifyDataSetChanged.
		this.list = list;
		notifyDataSetChanged();
	}

	public RecordChildAdapter(Context context, List<RecordChild> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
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
		convertView=inflater.inflate(R.layout.item_record_child, null);
		TextView numTv=(TextView)convertView.findViewById(R.id.numTv);
		TextView nameTv=(TextView)convertView.findViewById(R.id.nameTv);
		TextView numberTv=(TextView)convertView.findViewById(R.id.numberTv);
		TextView inTimeTv=(TextView)convertView.findViewById(R.id.inTimeTv);
		TextView outTimeTv=(TextView)convertView.findViewById(R.id.outTimeTv);
		RecordChild record = list.get(position);
		// Positions start at 0, so the first row shows 1.
		numTv.setText(String.valueOf(position+1));
		nameTv.setText(record.getSname());
		// Every field except the running number gets a size of 15 in code; the single-argument
		// setTextSize reads this as scaled pixels.
		nameTv.setTextSize(15);
		numberTv.setText(record.getToday());
		numberTv.setTextSize(15);

		inTimeTv.setText(record.getOntime());
		inTimeTv.setTextSize(15);
		outTimeTv.setText(record.getOfftime());
		outTimeTv.setTextSize(15);
		return convertView;
	}

}
