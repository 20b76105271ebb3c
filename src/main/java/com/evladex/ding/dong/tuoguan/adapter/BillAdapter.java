/*
 * Lists bills with a one-based row number, order id, amount to two decimals, payment status or pay
 * time, and payer phone with relation. Each getView inflates a fresh row, so no state carries over
 * between rows.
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
import com.evladex.ding.dong.tuoguan.entry.Bill;

import java.text.DecimalFormat;
import java.util.List;

public class BillAdapter extends BaseAdapter {

	private Context context;
	private List<Bill> list;
	private LayoutInflater inflater;
	/**
	 * "##0.00" always prints two decimals and at least one integer digit: 5 gives "5.00", 0.5
	 * gives "0.50", 1234.5 gives "1234.50".
	 */
	DecimalFormat fnum=new DecimalFormat("##0.00");  

	public BillAdapter(Context tcontext,List<Bill> tlist) {
		this.context = tcontext;
		this.list = tlist;
		inflater = LayoutInflater.from(tcontext);
	}

	public List<Bill> getList() {
		return list;
	}

	public void setList(List<Bill> list) {
		this.list = list;
	}

	@Override
	public int getCount() {

		// The list must be non-null; there is no null guard here.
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
		Bill bill = list.get(position);
		View view = inflater.inflate(R.layout.item_bill, null);
		TextView bidTv = (TextView) view.findViewById(R.id.bidTv);
		TextView billnoTv = (TextView) view.findViewById(R.id.billnoTv);
		TextView pmoneyTv = (TextView) view.findViewById(R.id.pmoneyTv);
		TextView desc13Tv = (TextView) view.findViewById(R.id.desc13Tv);
		TextView pdateTv = (TextView) view.findViewById(R.id.pdateTv);
		TextView prelationTv = (TextView) view.findViewById(R.id.prelationTv);
		bidTv.setTextSize(15);
		billnoTv.setTextSize(15);
		pmoneyTv.setTextSize(15);
		pdateTv.setTextSize(15);
		prelationTv.setTextSize(15);
		desc13Tv.setTextSize(15);
		// Row numbers start at 1: position 0 shows "1".
		bidTv.setText(Integer.toString(position + 1));
		billnoTv.setText(bill.getPayorderid());
		pmoneyTv.setText(fnum.format(bill.getTotalprice()));
		// A pstate of 0 shows an unpaid status in red. Any other value shows the pay time in
		// black, with the label text changed to match.
		if(bill.getPstate()==0){
			desc13Tv.setText("支付状态：");
			pdateTv.setTextColor(Color.RED);
			pdateTv.setText("未支付");
		}else{
			desc13Tv.setText("支付时间：");
			pdateTv.setTextColor(Color.BLACK);
			pdateTv.setText(bill.getPaytime());
		}
		prelationTv.setText(bill.getPhone() + "(" + bill.getRelation() + ")");
		return view;
	}

}
