/*
 * Lists paid bill records with a row number, order id, paid amount to two decimals, staff name,
 * pay time and contact phone with relation. Each row is inflated fresh and filled straight from
 * BillInfo with no status check, so the pay time is shown as given.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.BillInfo;

import java.text.DecimalFormat;
import java.util.List;

public class BillListAdapter extends BaseAdapter {

	private Context context;
	private List<BillInfo> list;
	private LayoutInflater inflater;
	/**
	 * Formats amounts with exactly two decimals, e.g. 12 as "12.00" and 3.456 as "3.46".
	 */
	DecimalFormat fnum=new DecimalFormat("##0.00");  

	public BillListAdapter(Context tcontext,List<BillInfo> tlist) {
		this.context = tcontext;
		this.list = tlist;
		inflater = LayoutInflater.from(tcontext);
	}

	public List<BillInfo> getList() {
		return list;
	}

	public void setList(List<BillInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {

		// Requires a non-null list; a null one throws here.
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
		BillInfo bill = list.get(position);
		View view = inflater.inflate(R.layout.item_billlist, null);
		TextView bidTv = (TextView) view.findViewById(R.id.bidTv);
		TextView billnoTv = (TextView) view.findViewById(R.id.billnoTv);
		TextView pmoneyTv = (TextView) view.findViewById(R.id.pmoneyTv);
		TextView childTv = (TextView) view.findViewById(R.id.childTv);
		TextView pdateTv = (TextView) view.findViewById(R.id.pdateTv);
		TextView prelationTv = (TextView) view.findViewById(R.id.prelationTv);
		bidTv.setTextSize(15);
		billnoTv.setTextSize(15);
		pmoneyTv.setTextSize(15);
		pdateTv.setTextSize(15);
		prelationTv.setTextSize(15);
		childTv.setTextSize(15);
		// Numbering is one-based, so the first row shows "1".
		bidTv.setText(Integer.toString(position + 1));
		billnoTv.setText(bill.getPayorderid());
		pmoneyTv.setText(fnum.format(bill.getPayprice()));
		childTv.setText(bill.getStaffname());
		pdateTv.setText(bill.getPaytime());
		// The contact is shown as the phone followed by the relation in parentheses.
		prelationTv.setText(bill.getConphone() + "(" + bill.getConrelation() + ")");
		return view;
	}

}
