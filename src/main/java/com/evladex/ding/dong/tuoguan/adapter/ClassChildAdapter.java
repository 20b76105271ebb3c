/*
 * Shows ClassStudent entries as item_children rows labelled with the staff name. Each row's view
 * lookups are cached in a ViewHolder kept as the row's tag, so recycled rows skip findViewById.
 * The list arrives through setList after construction, and setList does not notify, so callers
 * call notifyDataSetChanged after it.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.Children;
import com.evladex.ding.dong.tuoguan.entry.ClassStudent;

import java.util.List;

public class ClassChildAdapter extends BaseAdapter {

	private List<ClassStudent> list;
	private LayoutInflater inflater;
	private TeacherListener listener;

	public void setListener(TeacherListener listener) {
		this.listener = listener;
	}

	/**
	 * Callback type that receives a Children entry; an instance is held in listener through
	 * setListener.
	 */
	public interface TeacherListener {
		void deleteTeacher(Children teacher);
	}

	public ClassChildAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<ClassStudent> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list is null until setList is called, so the count falls back to zero instead of
		// throwing.
		return list == null ? 0 : list.size();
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

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_children, null);
			viewHolder.deleteView = convertView.findViewById(R.id.deleteLayout);
			viewHolder.arrowIv = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.nameTv = (TextView) convertView
					.findViewById(R.id.rolename);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ClassStudent student = list.get(position);
		// Set on every bind because recycled rows are reused; INVISIBLE hides the arrow but keeps
		// its space in the row.
		viewHolder.arrowIv.setVisibility(View.INVISIBLE);
		viewHolder.nameTv.setText(student.getStaffname());
		viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		return convertView;
	}

	/**
	 * Holds the three child views, found once per inflated row.
	 */
	static class ViewHolder {
		TextView nameTv;
		View deleteView;
		ImageView arrowIv;
	}
}
