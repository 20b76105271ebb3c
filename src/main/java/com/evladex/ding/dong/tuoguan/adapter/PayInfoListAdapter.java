/*
 * Shows each payment record as a row with its item name, quantity, unit price and the months it
 * covers. Each PayInfo is joined to the PayItem whose cost id equals the record's pay item. The
 * join runs in the constructor and fills three arrays that line up with the record list by index.
 * setList reruns the join by building a second adapter over the current items and copying its
 * arrays, and getView reads those arrays by row position, so the list and the arrays must stay the
 * same length. Row views are reused through a ViewHolder kept in each view's tag.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.DateYM;
import com.evladex.ding.dong.tuoguan.entry.PayInfo;
import com.evladex.ding.dong.tuoguan.entry.PayItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PayInfoListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<PayInfo> payInfoList =new ArrayList<PayInfo>();
	private List<PayItem> payItemList =new ArrayList<PayItem>();
	private String[] payname;
	private DecimalFormat fnum=new DecimalFormat("#0.00");
	private double[] fee;
	private String[] unitname;
	
	public List<PayInfo> getList() {
		return payInfoList;
	}

	public void setList(List<PayInfo> list) {
		// A new adapter joins the new list to the items, and its arrays replace these.
		PayInfoListAdapter joined = new PayInfoListAdapter(context, payItemList, list);
		this.payInfoList = list;
		payname = joined.payname;
		unitname = joined.unitname;
		fee = joined.fee;
	}

	public PayInfoListAdapter(Context context,List<PayItem> payitemlist ,List<PayInfo> payinfolist) {
		this.context = context;

		this.payItemList= payitemlist;
		this.payInfoList = payinfolist;

		// These arrays are parallel to payInfoList by index. They are filled in this
		// constructor, from the list passed here, and refilled by setList.
		payname = new String[this.payInfoList.size()];
		unitname=new String[this.payInfoList.size()];	
		fee =new double[this.payInfoList.size()];	

		// The join is a nested scan, so it makes up to records × items comparisons.
		for(int i=0;i<payInfoList.size();i++){
			for(int j=0;j<payItemList.size();j++){
				// The first item whose cost id matches wins. With no match, the slots keep their
				// defaults: null for the name and unit, and 0.0 for the fee.
				if(payItemList.get(j).getCostid().equals(payInfoList.get(i).getPayitem())){
					payname[i]=payItemList.get(j).getCostname();
					unitname[i]=payItemList.get(j).getPunit();
					fee[i]=payItemList.get(j).getMoney();
					break;
				}

			}

		}

		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return payInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// No record comes back from here; a row's PayInfo is reachable only through getList at
		// that position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PayInfo payinfo = payInfoList.get(position);
		
		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered. Otherwise the holder in the
		// tag supplies the four text views without another lookup.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_payinfo, null);
			holder.feeTv = (TextView) convertView.findViewById(R.id.feeTv);
			holder.feeMemoTv = (TextView) convertView.findViewById(R.id.feeMemoTv);
			holder.numTv = (TextView) convertView.findViewById(R.id.numTv);
			holder.dateTv = (TextView) convertView.findViewById(R.id.dateTv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.feeMemoTv.setText(payname[position]);
		// With a pay number of 3 and a unit of 月, this line reads 数量：3月. The price line below uses
		// the record's own pay money, not the item fee from the join.
		holder.numTv.setText("数量："+payinfo.getPaynumber()+unitname[position]);
		holder.feeTv.setText("单价："+"￥"+payinfo.getPaymoney()+"/"+unitname[position]);

		List<DateYM> dateym=payinfo.getDate();
		String datestr="";
		// Each month adds year年month月 and a comma, so two entries (Y1, M1) and (Y2, M2) build
		// Y1年M1月,Y2年M2月, before the final comma is cut. An empty date list leaves the text empty.
		for(int i=0;i<dateym.size();i++){
			datestr+=dateym.get(i).getYear()+"年"+dateym.get(i).getMonth()+"月"+",";
		}
		// drop the trailing comma
		if(datestr.length()>0){
			datestr=datestr.substring(0, datestr.length()-1);
		}
		holder.dateTv.setText(datestr);
		return convertView;
	}
	
	static class ViewHolder{
		TextView feeTv;
		TextView feeMemoTv;
		TextView numTv;
		TextView dateTv;
	}

}
