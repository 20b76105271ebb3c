/*
 * Shows payment transfer records in the bill-list row layout: a running number, the pay order id,
 * the price to two decimals and the pay time. The staff name and contact views are filled, and two
 * description views are found, but all four are then hidden. Each row is inflated fresh, without
 * reusing convertView.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.TransferInfo;

import java.text.DecimalFormat;
import java.util.List;

public class TransferListAdapter extends BaseAdapter {

	private Context context;
	private List<TransferInfo> list;
	private LayoutInflater inflater;
	/**
	 * The pattern gives at least one integer digit and exactly two decimals, so 5 prints as 5.00
	 * and 0.5 as 0.50.
	 */
	DecimalFormat fnum=new DecimalFormat("##0.00");
	
	public TransferListAdapter(Context context, List<TransferInfo> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
	
	public List<TransferInfo> getList() {
		return list;
	}

	public void setList(List<TransferInfo> list) {
		// This only swaps the list; a redraw needs notifyDataSetChanged from the caller.
		this.list = list;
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
		TransferInfo bill = list.get(position);
		View view = inflater.inflate(R.layout.item_billlist, null);

		TextView bidTv = (TextView) view.findViewById(R.id.bidTv);
		TextView billnoTv = (TextView) view.findViewById(R.id.billnoTv);
		TextView pmoneyTv = (TextView) view.findViewById(R.id.pmoneyTv);
		TextView pnumberTv = (TextView) view.findViewById(R.id.childTv);
		TextView pdateTv = (TextView) view.findViewById(R.id.pdateTv);
		TextView prelationTv = (TextView) view.findViewById(R.id.prelationTv);
		bidTv.setTextSize(15);
		billnoTv.setTextSize(15);
		pmoneyTv.setTextSize(15);
		pdateTv.setTextSize(15);
		prelationTv.setTextSize(15);
		pnumberTv.setTextSize(15);

		// Positions start at 0, so the first bill is numbered 1.
		bidTv.setText(Integer.toString(position+1));
		billnoTv.setText(bill.getPayorderid());
		pmoneyTv.setText(fnum.format(bill.getPayprice()));
		pnumberTv.setText(bill.getStaffname());
		pdateTv.setText(bill.getPaytime());
		prelationTv.setText(bill.getConphone()+"("+bill.getConrelation()
				+")");

		// GONE removes these views from layout as well as hiding them, so they take no space in
		// the row.
		pnumberTv.setVisibility(View.GONE);
		prelationTv.setVisibility(View.GONE);

		view.findViewById(R.id.desc14Tv).setVisibility(View.GONE);
		view.findViewById(R.id.desc15Tv).setVisibility(View.GONE);
		
		return view;
	}
}
