/*
 * Feeds a ListView with contacts, showing each contact's name and phone in a row whose views are
 * looked up once and kept in a holder. When built with the Parent role, it sorts the backing list
 * with RoleComparator before binding each row. It then shows a group heading on the first row of
 * each group: state "0" rows are classmates (section 0) and every other state counts as teachers
 * (section 1). With any other role, or no role, headings stay hidden. The list is held by
 * reference, so the sort reorders the caller's list.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.Contact;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.utils.RoleComparator;

import java.util.Collections;
import java.util.List;

public class ContactSortAdapter extends BaseAdapter implements
		SectionIndexer {
	private List<Contact> list = null;
	/**
	 * Role that switches on sorting and headings; it stays null when the two-argument constructor
	 * is used.
	 */
	private User.UserRole rid = null;
	private Context mContext;

	public ContactSortAdapter(Context mContext, List<Contact> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<Contact> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public List<Contact> getData(){
		return this.list ;
	}
	
	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		
		// Sorting happens before the row is read, so position indexes the sorted order; it reruns
		// on every row bind and reorders the shared list in place.
		if(rid == User.UserRole.Parent)
		{
			RoleComparator rc = new RoleComparator();
			Collections.sort(list , rc);
		}
		final Contact mContent = list.get(position);
		
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.adapter_sort_item, null);
			viewHolder.nameTv = (TextView) view.findViewById(R.id.nameTV);
			viewHolder.catalogTv = (TextView) view .findViewById(R.id.catalogTV);
			viewHolder.phoneTv = (TextView) view.findViewById(R.id.phoneTV);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// 教工不显示
		if(rid == User.UserRole.Parent)
		{
			// 根据position获取所属分组(0为同学,1为老师)
			int section = getSectionForPosition(position);
			// 如果当前位置是该分组第一次出现的位置，则显示分组标题
			if(position == getPositionForSection(section))
			{
				// Only the first row of a section shows the heading; with states "0","0","1", rows
				// 0 and 2 show one and row 1 does not.
				viewHolder.catalogTv.setVisibility(View.VISIBLE);
				if(mContent.getState().equals("0"))
				{
					viewHolder.catalogTv.setText("Ta的同学");
				}
				else{
					viewHolder.catalogTv.setText("Ta的老师");
				}
			}
			else
			{
				// Hidden explicitly because a recycled row may still be VISIBLE from an earlier
				// heading row.
				viewHolder.catalogTv.setVisibility(View.GONE);
			}
		}
		else{
			viewHolder.catalogTv.setVisibility(View.GONE);
		}
		
		viewHolder.nameTv.setText(mContent.getName());
		viewHolder.phoneTv.setText(mContent.getPhone());

		return view;

	}

	
	static final class ViewHolder {
		TextView catalogTv;
		TextView nameTv;
		TextView phoneTv;
	}



	public int getSectionForPosition(int position) {
		// Any state other than "0", including "1" or an empty string, maps to section 1; a null
		// state throws.
		return list.get(position).getState().equals("0") ? 0 : 1;
	}

	/**
	 * Linear scan for the first row in the section, or -1 when no row belongs to it.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			// Sections as getSectionForPosition gives them, so a non-numeric state is section 1.
			int role = getSectionForPosition(i);
			if (role == section) {
				return i;
			}
		}

		return -1;
	}

	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Only this constructor sets the role, which turns on sorting and headings for Parent.
	 */
	public ContactSortAdapter(User.UserRole rid, Context mContext,
			List<Contact> list) {
		this.mContext = mContext;
		this.list = list;
		this.rid = rid;
	}

	/**
	 * Unlike updateListView, this does not call notifyDataSetChanged, so the caller must refresh
	 * the list.
	 */
	public void setList(List<Contact> list) {
		this.list = list;

	}
}
