/*
 * Shows image URLs as square grid cells sized from HoriGridView, loading each through Universal
 * Image Loader with the caption hidden. It extends AbsAdapter and exposes mutators and setList,
 * none of which notify the grid. Null data becomes an empty list.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.view.AbsAdapter;
import com.evladex.ding.dong.tuoguan.view.HoriGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MShowAdapter extends AbsAdapter {

	private Context mContext;
	private List<String> list;
	private HoriGridView hgv;
	private LayoutInflater mInflater;

	
	public MShowAdapter(Context c, List<String> data, HoriGridView hgv) {
		mContext = c;
		this.mInflater = LayoutInflater.from(mContext);
		this.hgv = hgv;
		// Null data is replaced by an empty list so size and add calls work from the start.
		if (data == null) {
			this.list = new ArrayList<String>();
		} else {
			this.list = data;
		}
	}

	@Override
	public int getCount() {
		XLog.logi("get count " + list.size());
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the URL.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void doPosition(int result) {

	}

	public List<String> getData() {
		// Returns the live list, so caller edits change what the grid shows on its next refresh.
		return this.list;
	}

	public void setList(List<String> list)
	{
		this.list = list;
		// The new list must be non-null because its size is logged.
		XLog.logi("show list size "+list.size());
	}
	
	public void remove(int position) {
		// Removal shifts later URLs down one index.
		list.remove(position);
	}

	public void addData(List<String> lists) {
		list.addAll(lists);
	}
	
	public void addData(String path) {
		list.add(path);
	}
	
	
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;

		if (contentView == null) {
			holder = new ViewHolder();

			// With a null parent the inflated view has no layout params, as the next log shows;
			// square AbsListView params are set below.
			contentView = mInflater.inflate(R.layout.gridview_item_upload, null);
			XLog.logd("contentView.getLayoutParams()="+contentView.getLayoutParams());
			XLog.logd("hgv="+hgv);
			// Width and height both come from hgv.getItemSize() when the cell is created; recycled
			// cells keep that size.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(hgv.getItemSize(),
					hgv.getItemSize());

			contentView.setLayoutParams(params);

			holder.mImg = (ImageView) contentView.findViewById(R.id.mImage);
			holder.tv = (TextView) contentView.findViewById(R.id.textView1);

			contentView.setTag(holder);
		}

		else {
			holder = (ViewHolder) contentView.getTag();
		}
		Log.i("xin", "size=" + hgv.getItemSize());
		Log.i("xin", "getView position "+position);
		XLog.logv("position="+position);
		// Each position maps directly to one URL; unlike MAdapter there is no extra trailing cell.
		String url = list.get(position);
		
		ImageLoader.getInstance().displayImage(url,holder.mImg, App.getImageLoadOptions()) ;
		// INVISIBLE keeps the caption's space while hiding it.
		holder.tv.setVisibility(View.INVISIBLE);
		
		return contentView;
	}

	static class ViewHolder {
		ImageView mImg;
		TextView tv;
	}

	public int getPhotoPosition() {
		return list.size();
	}
}
