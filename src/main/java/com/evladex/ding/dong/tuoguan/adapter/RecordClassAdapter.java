/*
 * Shows attendance totals per record: the depname, the total head count, the number present and
 * the number absent. Each record gets a freshly inflated row. setList replaces the list and
 * triggers a redraw.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.ClassRecord;

import java.util.List;

public class RecordClassAdapter extends BaseAdapter{
    private Context context;
    private List<ClassRecord> list; 
    
    private LayoutInflater inflater;

	public List<ClassRecord> getList() {
		return list;
	}

	public void setList(List<ClassRecord> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public RecordClassAdapter(Context context, List<ClassRecord> list) {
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
		// The layout's time-named views hold counts here: inTimeTv shows the present number and
		// outTimeTv the absent number.
		convertView=inflater.inflate(R.layout.item_record_class, null);
		TextView nameTv=(TextView)convertView.findViewById(R.id.nameTv);
		TextView numberTv=(TextView)convertView.findViewById(R.id.numberTv);
		TextView inTimeTv=(TextView)convertView.findViewById(R.id.inTimeTv);
		TextView outTimeTv=(TextView)convertView.findViewById(R.id.outTimeTv);
		ClassRecord record = list.get(position);
		nameTv.setText(record.getDepname());
		nameTv.setTextSize(15);
		// Appending an empty string turns each count into text, so setText receives a string
		// rather than a number.
		numberTv.setText(record.getTotalnum()+"");
		numberTv.setTextSize(15);

		inTimeTv.setText(record.getRealnum()+"");
		inTimeTv.setTextSize(15);
		outTimeTv.setText(record.getAbsentnum()+"");
		outTimeTv.setTextSize(15);
		return convertView;
	}

}
