/*
 * Lists shops, using a big row with logo, title, phone and address for the first three positions
 * and a small row with logo and title for the rest. setList only stores the list; the caller
 * refreshes the view.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.interest.Shop;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InterestMainAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Shop> list;

	public InterestMainAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the view shows empty until setList is called.
		return list==null ? 0 : list.size();
	}

	public void setList(List<Shop> list) {
		// Does not call notifyDataSetChanged.
		this.list = list;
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
		Shop shop = list.get(position) ;
		
		View view ;
		if(position % 2 == 0)
		{
			
		}
		
		// Positions 0, 1 and 2 use the big layout; position 3 onward uses the small one.
		if(position < 3)
		{
			// A new view is inflated on every call; convertView is not reused.
			view = inflater.inflate(R.layout.item_interest_main_big, null);

			ImageView ivHeadImg = (ImageView) view.findViewById(R.id.imageView1);
			TextView tvName = (TextView) view.findViewById(R.id.textView1);
			// The phone number goes into the view with id rolename.
			TextView tvPhone = (TextView) view.findViewById(R.id.rolename);
			TextView tvAddr = (TextView) view.findViewById(R.id.textView3);

			// Universal Image Loader fetches the logo asynchronously with the app-wide display
			// options.
			ImageLoader.getInstance().displayImage(shop.getLogo(), ivHeadImg, App.getImageLoadOptions());
			tvName.setText(shop.getTitle());
			tvAddr.setText(shop.getAddr());
			tvPhone.setText(shop.getPhone());
		}
		else{
			view = inflater.inflate(R.layout.item_interest_main_small, null);

			ImageView ivHeadImg = (ImageView) view.findViewById(R.id.imageView1);
			TextView tvName = (TextView) view.findViewById(R.id.textView1);

			ImageLoader.getInstance().displayImage(shop.getLogo(), ivHeadImg, App.getImageLoadOptions());
			tvName.setText(shop.getTitle());
		}
		
		return view;
	}
}
