/*
 * Shows one shop's details inside a fragment. On view creation it reads the shop id from the
 * arguments, binds the views, then requests the shop detail from the API. When the response
 * arrives it parses the JSON, stores the shop and fills in name, address, sales and logo. The call
 * button reads that stored shop, so it does nothing until the load succeeds.
 */
package com.evladex.ding.dong.tuoguan.activity.interest;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.fragment.BaseFragment;
import com.evladex.ding.dong.tuoguan.entry.interest.ShopDetail;
import com.evladex.ding.dong.tuoguan.entry.interest.ShopDetailResult;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShopInfoFragment extends BaseFragment {

	private String shopId;
	private View emptyInfoView,infoView;
	private TextView nameTv,addressTv,saleTv;
	private ImageView headIv;
	private ShopDetail shop;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// getArguments() returns null when the fragment was created without arguments, so callers
		// must supply a bundle holding "shopid".
		shopId = getArguments().getString("shopid");
		View view = inflater.inflate(R.layout.fragment_shop_info, null);
		// initView has to run before initData, because resetView writes into the views that
		// initView looks up.
		initView(view);
		initData();
		return view;
	}

	private void initData() {
		ApiService.getInterestShopDetail(context, shopId, new XHttpResponse(context, "店铺详情") {

			@Override
			public void onServiceSuccess(String response) {
				ShopDetailResult result = GsonUtils.fromJson(response, ShopDetailResult.class);
				// shop stays null until this point; the click handler relies on that to ignore
				// taps made before the data arrives.
				shop = result.getData();
				resetView();
			}

			// On failure nothing changes: the labels keep their layout text and shop stays null.
			@Override
			public void onServiceFail(String error) {
				
			}
		});
	}

	protected void resetView() {
		nameTv.setText("店铺名称:"+shop.getTitle());
		addressTv.setText("地址:"+shop.getAddr());
		saleTv.setText("销量:"+shop.getSales());
		// The logo is fetched asynchronously from the shop's logo value into headIv, using the
		// app-wide image options.
		ImageLoader.getInstance().displayImage(shop.getLogo(), headIv, App.getImageLoadOptions());
	}

	private void initView(View view) {
		emptyInfoView = view.findViewById(R.id.emptyInfoView);
		infoView = view.findViewById(R.id.infoView);
		headIv = (ImageView) view.findViewById(R.id.imageView1);
		nameTv = (TextView) view.findViewById(R.id.textView1);
		addressTv = (TextView) view.findViewById(R.id.rolename);
		saleTv = (TextView) view.findViewById(R.id.textView3);
		view.findViewById(R.id.linkShop).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// shop details not loaded yet
				if (shop == null) {
					return;
				}
				// ACTION_CALL dials at once instead of opening the dialer, so it needs the
				// CALL_PHONE permission. Without it granted, ACTION_DIAL opens the dialer instead.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + shop.getPhone()));
				if (context.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					intent.setAction(Intent.ACTION_DIAL);
				}
				startActivity(intent);
			}
		});
	}
	
}
