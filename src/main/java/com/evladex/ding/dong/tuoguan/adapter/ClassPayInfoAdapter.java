/*
 * Lists pay entries without editing, showing per row the student name, the count with the fee
 * item's unit, and the chosen months. The constructor copies the pay entries and matches each
 * entry's payusername against the students' staffid to fill the stuname array, which getView reads
 * by position.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.ClassPayInfo;
import com.evladex.ding.dong.tuoguan.entry.ClassPayItem;
import com.evladex.ding.dong.tuoguan.entry.ClassStudent;
import com.evladex.ding.dong.tuoguan.entry.DateYM;
import com.evladex.ding.dong.tuoguan.entry.PayInfo;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;

import java.util.ArrayList;
import java.util.List;

public class ClassPayInfoAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	private List<PayInfo> adStuPayInfoList = new ArrayList<PayInfo>();

	private List<ClassStudent> adStuList = new ArrayList<ClassStudent>();
	/**
	 * Student name per pay entry, at the same index as adStuPayInfoList; an entry with no matching
	 * staffid leaves its slot null.
	 */
	private String[] stuname;

	private ClassPayItem adClsPayItem;
	private ClassPayInfo adClsStuPayInfo;

	public ClassPayInfoAdapter(Context context, List<ClassStudent> clsstulist,
			ClassPayItem clspayitem, ClassPayInfo clspayinfo) {

		this.context = context;
		this.adClsPayItem = clspayitem;
		this.adStuList = clsstulist;
		adClsStuPayInfo = clspayinfo;

		adStuPayInfoList.clear();
		for (int i = 0; i < adClsStuPayInfo.getPayinfo().size(); i++) {
			adStuPayInfoList.add(adClsStuPayInfo.getPayinfo().get(i));
		}

		stuname = new String[adStuPayInfoList.size()];
		for (int i = 0; i < adStuPayInfoList.size(); i++) {
			// Linear search per entry, where the first student whose staffid equals the
			// payusername wins.
			for (int j = 0; j < adStuList.size(); j++) {
				if (adStuList.get(j).getStaffid()
						.equals(adStuPayInfoList.get(i).getPayusername())) {
					stuname[i] = adStuList.get(j).getStaffname();
					break;
				}
			}
		}
		XLog.logi("stuname.length:" + stuname.length);
		inflater = LayoutInflater.from(context);
	}

	public List<PayInfo> getList() {
		return adStuPayInfoList;
	}

	/**
	 * stuname is not rebuilt, so a replacement list must be no longer than the original and in the
	 * same order for the names to line up.
	 */
	public void setList(List<PayInfo> list) {
		this.adStuPayInfoList = list;
	}

	@Override
	public int getCount() {
		return adStuPayInfoList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		PayInfo stupayinfo = adStuPayInfoList.get(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_classpayinfo, null);

			holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
			holder.numTv = (TextView) convertView.findViewById(R.id.numTv);
			holder.dateTv = (TextView) convertView.findViewById(R.id.dateTv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTv.setText(stuname[position]);
		// Shows "数量：" (quantity), then the count and the item's unit: count 3 with unit 月 gives
		// 数量：3月.
		holder.numTv.setText("数量：" + stupayinfo.getPaynumber()
				+ adClsPayItem.getPunit());

		List<DateYM> dateym = stupayinfo.getDate();
		String datestr = "";
		// Each month is appended as year, 年, month, 月 and a comma, so two months produce two
		// comma-ended parts before the last comma is cut.
		for (int i = 0; i < dateym.size(); i++) {
			datestr += dateym.get(i).getYear() + "年"
					+ dateym.get(i).getMonth() + "月,";
		}

		// drop the trailing separator
		if (datestr.length() > 0) {
			datestr = datestr.substring(0, datestr.length() - 1);
		}
		holder.dateTv.setText(datestr);

		return convertView;
	}

	static class ViewHolder {
		TextView nameTv;
		TextView numTv;
		TextView dateTv;
	}
}
