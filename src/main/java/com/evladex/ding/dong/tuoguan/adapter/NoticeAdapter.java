/*
 * Lists notices with an unread color bar, a title cut to 20 characters, the sender department and
 * a formatted date. Row views are looked up once and kept in a holder on recycled views. setList
 * only stores the list; the caller refreshes.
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
import com.evladex.ding.dong.tuoguan.entry.Notice;
import com.evladex.ding.dong.tuoguan.utils.general.DateUtils;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Notice> list;
	private Context context;
	
	public NoticeAdapter(List<Notice> list ,Context context) {
		this.list = list;
		this.context = context ;
		inflater = LayoutInflater.from(context);
	}

	public List<Notice> getList() {
		return list;
	}

	public void setList(List<Notice> list) {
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated only when no recycled view is passed in; otherwise the stored holder
		// is reused.
		if (view == null) {
			view = inflater.inflate(R.layout.item_notice, null);
			holder = new ViewHolder();
			holder.titleTv = (TextView) view.findViewById(R.id.titleTv);
			holder.readIv = view.findViewById(R.id.readIv);
			holder.fromTv = (TextView) view.findViewById(R.id.fromeTv);
			holder.teacherTv = (TextView)view.findViewById(R.id.teacherTv);
			holder.dateTv =(TextView) view.findViewById(R.id.dateTv);
			holder.checkUnreadTv = (TextView)view.findViewById(R.id.checkUnreadTv);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Notice notice = list.get(position);

		// isread 0 paints the bar #E8604A; any other value paints it #E0DEDF.
		if (notice.getIsread() == 0) {
			holder.readIv.setBackgroundColor(Color.parseColor("#E8604A"));
		} else {
			holder.readIv.setBackgroundColor(Color.parseColor("#E0DEDF"));
		}

		
		String title = notice.getTitle() ;
		// A 30-character title shows as its first 20 characters plus "...".
		if(title.length()>20)
		{
			title = title.substring(0,20)+"...";
		}
		
		holder.titleTv.setText(title);
		// The sender line is prefixed with "来自:".
		holder.fromTv.setText("来自:"+notice.getDepname());
		// Cleared on every bind so a recycled row shows no leftover teacher text.
		holder.teacherTv.setText("");
		// DateUtils.getMiddleTime turns the notice date into the displayed text.
		holder.dateTv.setText(DateUtils.getMiddleTime(notice.getDate()));

		return view;
	}

	/*
	 * 用于存放listview的视图数据
	 */
	static class ViewHolder {
		/**
		 * Views found once per inflated row and reused through the view tag.
		 */
		private TextView titleTv;
		private View readIv;
		private TextView fromTv;
		private TextView teacherTv;
		private TextView dateTv;
		private TextView checkUnreadTv;
	}

}
