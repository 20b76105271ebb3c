/*
 * Lists call records with a one-based row number, call time, the relation with its name, and talk
 * duration split into minutes and seconds. Every row is freshly inflated.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.Call;

import java.util.List;

public class CallAdapter extends BaseAdapter {

	private Context context;
	private List<Call> list;
	private LayoutInflater inflater;

	public CallAdapter(Context tcontext,List<Call> tlist) {
		this.context = tcontext;
		this.list = tlist;
		inflater = LayoutInflater.from(tcontext);
	}

	public List<Call> getList() {
		return list;
	}

	public void setList(List<Call> list) {
		this.list = list;
	}

	@Override
	public int getCount() {

		// The list must be non-null.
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
		Call call = list.get(position);
		View view = inflater.inflate(R.layout.item_call, null);
		TextView cidTv = (TextView) view.findViewById(R.id.cidTv);
		TextView dateTv = (TextView) view.findViewById(R.id.dateTv);
		TextView numTv = (TextView) view.findViewById(R.id.numTv);
		TextView timeTv = (TextView) view.findViewById(R.id.timeTv);
		cidTv.setTextSize(15);
		dateTv.setTextSize(15);
		numTv.setTextSize(15);
		timeTv.setTextSize(15);
		cidTv.setText(Integer.toString(position + 1));
		dateTv.setText(call.getCalltime());
		numTv.setText(call.getRelation()+ "(" + call.getRelationname() + ")");
		// Splits talk time into whole minutes and remaining seconds; for an integer value of 125
		// this gives 2分5秒, and 59 gives 0分59秒.
		timeTv.setText(call.getTalktime()/60 + "分" + call.getTalktime() % 60
				+ "秒");
		return view;
	}

}
