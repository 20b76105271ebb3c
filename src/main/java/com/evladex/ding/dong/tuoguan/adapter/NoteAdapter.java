/*
 * Lists notes as "depname(sname)", cut to 20 characters. For a Parent user it shows a reply label
 * and arrow on notes whose isreceive is 1. Every row is inflated fresh.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.Note;
import com.evladex.ding.dong.tuoguan.entry.User;

import java.util.List;

public class NoteAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Note> list;

	public NoteAdapter(Context context, List<Note> list) {
		this.context = context;
		this.list = list;

		inflater = LayoutInflater.from(context);
	}

	public List<Note> getList() {
		return list;
	}

	public void setList(List<Note> list) {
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
		Note note = list.get(position);

		// A new view is inflated each call; convertView is not reused.
		View view = inflater.inflate(R.layout.item_note, null);
		TextView tv = (TextView) view.findViewById(R.id.text);
		TextView hasReplyTv = (TextView) view.findViewById(R.id.hasReplyTv);
		View arrowView = view.findViewById(R.id.arrowView);
		String str = note.getDepname() + "(" + note.getSname() + ")";

		// A 25-character label becomes its first 20 characters plus "...", 23 in all; 20 or fewer
		// stay unchanged.
		if (str.length() > 20) {
			str = str.substring(0, 20) + "...";
		}

		tv.setText(str);
		// Text size is set in code for both views on every bind.
		tv.setTextSize(15);
		hasReplyTv.setTextSize(15);

		// 判断身份为家长才显示
		if (App.user.getUserRole() != User.UserRole.Parent) {
			// Non-parent users never see the reply marker; INVISIBLE keeps the row layout
			// unchanged.
			hasReplyTv.setVisibility(View.INVISIBLE);
			arrowView.setVisibility(View.INVISIBLE);
			
		} else {
			// Only isreceive exactly 1 shows the marker; any other value hides it.
			if(note.getIsreceive()==1)
			{
				hasReplyTv.setVisibility(View.VISIBLE);
				arrowView.setVisibility(View.VISIBLE);
			}
			else
			{
				hasReplyTv.setVisibility(View.INVISIBLE);
				arrowView.setVisibility(View.INVISIBLE);
			}
			
		}
		

		return view;
	}
}
