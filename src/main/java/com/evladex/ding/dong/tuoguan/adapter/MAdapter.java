/*
 * Backs a photo-pick grid: local file paths are decoded into thumbnails and followed by an "add"
 * cell, with at most maxCount cells. The mutators change the list in place without notifying, so
 * callers refresh the grid themselves.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.utils.general.XBitmapUtils;
import com.evladex.ding.dong.tuoguan.view.AbsAdapter;
import com.evladex.ding.dong.tuoguan.view.HoriGridView;

import java.util.ArrayList;
import java.util.List;

public class MAdapter extends AbsAdapter {
	private Context mContext;
	private List<String> list;
	private HoriGridView hgv;
	private LayoutInflater mInflater;

	/**
	 * Passed to XBitmapUtils.decodeFile as the decode size for thumbnails.
	 */
	private int size = 100; // 图片解码时的缩放大小
	private int maxCount = 9;

	public MAdapter(Context c, List<String> data, HoriGridView hgv) {
		mContext = c;
		this.mInflater = LayoutInflater.from(mContext);
		this.hgv = hgv;
		if (data == null) {
			this.list = new ArrayList<String>();
		} else {
			this.list = data;
		}
	}

	@Override
	public int getCount() {
		// With 3 paths this gives 4 cells, the add cell at position 3; with 9 or more it gives 9
		// cells and no add cell.
		return list.size() >= maxCount ? maxCount : list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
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
		return this.list;
	}

	public void remove(int position) {
		// Removal shifts later paths down one index.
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

			// A null parent leaves the view without layout params, so square AbsListView params
			// are set explicitly.
			contentView = mInflater.inflate(R.layout.gridview_item_upload, null);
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
		// The underline flag is set again on every bind, recycled or not.
		holder.tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		// position == list.size() marks the add cell; it exists only while the list has fewer than
		// maxCount paths.
		if (position == list.size()) {
			holder.mImg.setImageResource(R.drawable.add_pic_s);
			holder.mImg.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.tv.setVisibility(View.INVISIBLE);
		}

		else {
			String filePath = list.get(position);
			holder.tv.setVisibility(View.VISIBLE);
			// The file is decoded again on every bind; no bitmap is cached between binds.
			Bitmap bm = XBitmapUtils.decodeFile(filePath, size);
			holder.mImg.setImageBitmap(bm);
			holder.mImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		return contentView;
	}

	static class ViewHolder {
		ImageView mImg;
		TextView tv;
	}

	/**
	 * Equals the list size, which is the position of the add cell when it is shown.
	 */
	public int getPhotoPosition() {
		return list.size();
	}
}
