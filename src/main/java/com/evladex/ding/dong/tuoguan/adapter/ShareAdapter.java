/*
 * Lists shared files, one freshly inflated row per ShareFile, showing its depname, date and file
 * name. setList replaces the backing list and asks the view to redraw.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.ShareFile;

import java.util.List;

public class ShareAdapter extends BaseAdapter{
    private Context context;
    private List<ShareFile> list; 
    
    private LayoutInflater inflater;

	public List<ShareFile> getList() {
		return list;
	}

	public void setList(List<ShareFile> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public ShareAdapter(Context context, List<ShareFile> list) {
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
		// convertView is ignored, and a new row is inflated on each call.
		convertView=inflater.inflate(R.layout.item_share, null);
		TextView nameTv=(TextView)convertView.findViewById(R.id.nameTv);
		TextView numberTv=(TextView)convertView.findViewById(R.id.numberTv);
		// In this row layout, numberTv carries the date and inTimeTv the file name.
		TextView inTimeTv=(TextView)convertView.findViewById(R.id.inTimeTv);
		
		ShareFile record = list.get(position);
		nameTv.setText(record.getDepname());
		numberTv.setText(record.getDate());
		inTimeTv.setText(record.getFname());
		return convertView;
	}

}
