/*
 * Binds system notices to list rows, showing each notice's title, content and formatted time.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.SystemNotice;
import com.evladex.ding.dong.tuoguan.utils.general.DateUtils;

import java.util.List;

public class PageSystemAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	private List<SystemNotice> list;

	public PageSystemAdapter(Context context, List<SystemNotice> list) {
		this.context = context;
		this.list = list;

		inflater = LayoutInflater.from(context);
	}

	public List<SystemNotice> getList() {
		return list;
	}

	/**
	 * Replaces the reference only; the host must call notifyDataSetChanged so getCount and the
	 * drawn rows agree.
	 */
	public void setList(List<SystemNotice> list) {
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

		// A new row is inflated on every call and convertView is not reused, so each bind pays for
		// inflation and view lookups.
		View view = inflater.inflate(R.layout.item_page_system_item, null);

		TextView tVtitle = (TextView) view.findViewById(R.id.textView1);
		TextView tVcontent = (TextView) view.findViewById(R.id.textView2);
		TextView tVtime = (TextView) view.findViewById(R.id.textView3);
	
		SystemNotice notice = list.get(position);
		
		tVtitle.setText(notice.getNtitle());
		tVcontent.setText(notice.getNcontent());
		tVtime.setText(DateUtils.getMiddleTime(notice.getNtime()));
	
		return view;
	}
}
