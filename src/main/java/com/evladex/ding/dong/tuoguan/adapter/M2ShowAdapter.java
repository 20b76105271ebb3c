/*
 * Shows a list of image URLs as square grid cells, each side equal to the HoriGridView item size.
 * It loads each image through Universal Image Loader and keeps the caption hidden. Null data
 * becomes an empty list.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.view.HoriGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class M2ShowAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> list;
	private HoriGridView hgv;
	private LayoutInflater mInflater;

	
	public M2ShowAdapter(Context c, List<String> data, HoriGridView hgv) {
		mContext = c;
		this.mInflater = LayoutInflater.from(mContext);
		this.hgv = hgv;
		// Null data is replaced by a new empty list so getCount can call size without a null
		// check.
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

	public void setList(List<String> list)
	{
		this.list = list;
		// The new list must be non-null because its size is logged; the grid is not notified here.
		XLog.logi("show list size "+list.size());
	}
	
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;

		if (contentView == null) {
			holder = new ViewHolder();

			// Inflating with a null parent gives the view no layout params, so square AbsListView
			// params are set next.
			contentView = mInflater.inflate(R.layout.gridview_item_upload, null);
			// The size is read once when the cell is created; recycled cells keep the size they
			// were built with.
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
		Log.i("xin", "getView position "+position);
		XLog.logv("position="+position);
		String url = list.get(position);
		
		ImageLoader.getInstance().displayImage(url,holder.mImg, App.getImageLoadOptions()) ;
		// INVISIBLE hides the caption but keeps its space in the cell.
		holder.tv.setVisibility(View.INVISIBLE);
		
		return contentView;
	}

	static class ViewHolder {
		ImageView mImg;
		TextView tv;
	}

	/**
	 * Returns the image count, which is the index one past the last image.
	 */
	public int getPhotoPosition() {
		return list.size();
	}
}
