/*
 * Shows one shop, passed as "shop" in the Intent, with two tabs, goods and info, each backed by a
 * fragment placed in R.id.shop_content. setTabSelection resets both tab backgrounds, hides every
 * fragment that exists, then highlights the chosen tab and shows its fragment. On first use it
 * creates that fragment with the shop and its id as arguments and tags it "good" or "info". These
 * tags let onCreate recover the fragments after a recreation, before it opens tab 0.
 */
package com.evladex.ding.dong.tuoguan.activity.interest;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.entry.interest.Shop;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;

public class ShopActivity extends BaseAnnotationActivity{
	private FragmentManager fragmentManager;
	
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.goodTv)
	private TextView goodTv;
	@ViewInject(R.id.infoTv)
	private TextView infoTv;
	
	private Shop shop;
	
	@OnClick(R.id.backBtn)
	public void back(View v){
		finish();
	}

	@OnClick(R.id.goodTv)
	public void good(View v){
		setTabSelection(0);
	}

	@OnClick(R.id.infoTv)
	public void info(View v){
		setTabSelection(1);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shop = (Shop)getIntent().getSerializableExtra("shop");
		// shopId must be set before setTabSelection, because that method copies it into a new
		// fragment's arguments.
		shopId = shop.getShopid();
		setContentView(R.layout.activity_shop);
		
		titleTv.setText(shop.getTitle());
		
		fragmentManager = getSupportFragmentManager();
		// After a recreation the fragment manager has restored the tabs added before: take them
		// back, so they are hidden or shown rather than added again.
		goodFragment = (ShopGoodFragment) fragmentManager.findFragmentByTag("good");
		infoFragment = (ShopInfoFragment) fragmentManager.findFragmentByTag("info");
		setTabSelection(0);
		
	}
	
	private ShopGoodFragment goodFragment;
	private ShopInfoFragment infoFragment;
	private String shopId;

	/**
	 * Any index other than 0 or 1 leaves both tabs unhighlighted and every fragment hidden.
	 */
	public void setTabSelection(int index) {
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			goodTv.setBackgroundResource(R.drawable.tab_white_half_circle);
			if (goodFragment == null) {
				goodFragment = new ShopGoodFragment();
				
				Bundle bundle = new Bundle();
				bundle.putString("shopid", shopId);
				bundle.putSerializable("shop", shop);
				goodFragment.setArguments(bundle);
				
				// This tag is the one onCreate looks up with findFragmentByTag.
				transaction.add(R.id.shop_content, goodFragment, "good");
			} else {
				transaction.show(goodFragment);
			}
			break;
			
		case 1:
			infoTv.setBackgroundResource(R.drawable.tab_white_half_circle);
			if (infoFragment == null) {
				infoFragment = new ShopInfoFragment();
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("shop", shop);
				bundle.putString("shopid", shopId);
				infoFragment.setArguments(bundle);
				
				transaction.add(R.id.shop_content, infoFragment, "info");
			} else {
				transaction.show(infoFragment);
			}
			break;

		default:
			break;
		}
		// Commits even after the state has been saved, so this change can be lost if the activity
		// is later restored.
		transaction.commitAllowingStateLoss();
	}
	
	private void clearSelection() {
		goodTv.setBackgroundColor(Color.parseColor("#BAFFD7"));
		infoTv.setBackgroundColor(Color.parseColor("#BAFFD7"));
	}

	private void hideFragments(FragmentTransaction transaction) {
		// Fragments are created only when their tab is first opened, so either one can still be
		// null here.
		if (goodFragment != null) {
			transaction.hide(goodFragment);
		}
		if (infoFragment != null) {
			transaction.hide(infoFragment);
		}
	}
	
}
