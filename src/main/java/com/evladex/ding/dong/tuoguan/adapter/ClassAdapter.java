/*
 * Binds Class entries to rows that show each entry's depname, inflating a new item_record_type row
 * on every getView call and ignoring convertView. The depid given to the constructor picks out
 * rows: the entry whose depid equals it is drawn in black and all others in white. getItem and
 * getItemId return null and 0, so callers index the list themselves.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.Class;

import java.util.List;

public class ClassAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Class> list;
	private String depid;
	
	public ClassAdapter(Context context,List<Class> list,String depid){
		
		this.context = context;
		this.list = list;
		this.depid = depid;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		convertView = inflater.inflate(R.layout.item_record_type, null);
		TextView nameTv = (TextView) convertView.findViewById(R.id.text1);
		Class cls = list.get(position);
		nameTv.setText(cls.getDepname());
		// equals is called on the entry's depid, so that value must be non-null. A null depid
		// passed to the adapter only makes every row white.
		if(cls.getDepid().equals(depid)){
			nameTv.setTextColor(Color.BLACK);
		}else{
			nameTv.setTextColor(Color.WHITE);
		}
		return convertView;
	}
	
}
