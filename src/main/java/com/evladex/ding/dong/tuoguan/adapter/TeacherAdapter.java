/*
 * Lists teachers by staff name. Each row has a delete area that hands the row's ClassTeacher to
 * the TeacherListener set through setListener. Rows are recycled through a ViewHolder in the view
 * tag. The list arrives only through setList, and until then the count is zero.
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
import com.evladex.ding.dong.tuoguan.entry.ClassTeacher;

import java.util.List;

public class TeacherAdapter extends BaseAdapter {

	private TeacherListener listener;
	private LayoutInflater inflater;

	public void setListener(TeacherListener listener) {
		this.listener = listener;
	}

	private List<ClassTeacher> list;

	public TeacherAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<ClassTeacher> list) {
		// This only swaps the list; the list view shows it after its next notifyDataSetChanged.
		this.list = list;
	}

	@Override
	public int getCount() {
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
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_children, null);
			holder.deleteView = convertView.findViewById(R.id.deleteLayout);
			holder.arrowIv = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.nameTv = (TextView) convertView.findViewById(R.id.rolename);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ClassTeacher teacher = list.get(position);
		holder.nameTv.setText(teacher.getStaffname());

		// A new click listener is attached on every bind, so a recycled row's delete area always
		// targets the teacher it now shows, not the one it was first built for.
		holder.deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.deleteTeacher(teacher);
				}
			}
		});

		return convertView;
	}

	public static interface TeacherListener {
		void deleteTeacher(ClassTeacher teacher);
	}

	static class ViewHolder {
		TextView nameTv;
		View deleteView;
		ImageView arrowIv;
	}
}
