package com.evladex.ding.dong.tuoguan.activity.interest;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.entry.interest.GoodDetail;
import com.evladex.ding.dong.tuoguan.entry.interest.Shop;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;

/**
 * Two tabs, detail and comment, share R.id.good_content. Each fragment is created on first use and
 * afterwards only hidden or shown, so it keeps its loaded data.
 */
public class GoodlActivity extends BaseAnnotationActivity {
	@ViewInject(R.id.detailTv)private TextView detailTv;
	@OnClick(R.id.backLy)public void back(View v){
		finish();
	}
	@OnClick(R.id.detailLy)public void detail(View v){ 
		setTabSelection(0);
	}
	@ViewInject(R.id.commentTv)private TextView commentTv;
	@OnClick(R.id.commentLy)public void comment(View v) {
		setTabSelection(1);
	}
	@OnClick(R.id.askShopLy)public void askShop(View v) {
		// shop is null when the intent has no "shop" extra, and the button then does nothing.
		// ACTION_CALL places the call directly instead of opening the dialer. Without the CALL_PHONE
		// permission granted, ACTION_DIAL opens the dialer instead.
		if(shop!=null){
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+shop.getPhone())); 
			if(checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE)!=PackageManager.PERMISSION_GRANTED){
				intent.setAction(Intent.ACTION_DIAL);
			}
			startActivity(intent);
		}
	}
	@OnClick(R.id.backInterestLy)public void backInterest(View v) {
		Intent intent = new Intent(this,InterestMainActivity.class);
		// CLEAR_TOP finishes any activities stacked above an existing InterestMainActivity and
		// returns to it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	@OnClick(R.id.buyLy)public void buy(View v) {
		// detailFragment is always set in onCreate, restored or made by setTabSelection(0). Its
		// detail may still be null if loading has not finished, and then a null "good" extra is sent.
		if(detailFragment!=null)
		{
			GoodDetail good = detailFragment.getGoodDetail();
			Intent intent = new Intent(this,OrderSureActivity.class);
			intent.putExtra("good", good);
			startActivity(intent);
		}
	}
	
	private FragmentManager fragmentManager;
	private String goodId;
	private Shop shop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		goodId = intent.getStringExtra("goodid");
		shop = (Shop)intent.getSerializableExtra("shop");
		setContentView(R.layout.activity_good);
		fragmentManager = getSupportFragmentManager();
		// After a recreation the fragment manager has restored the tabs added before: take them
		// back, so they are hidden or shown rather than added again.
		detailFragment = (GoodDetailFragment) fragmentManager.findFragmentByTag("detail");
		commentFragment = (GoodCommentFragment) fragmentManager.findFragmentByTag("comment");
		setTabSelection(0);
	}
	
    /**
     * Resets both labels and hides both fragments, then marks and shows only the chosen tab. An
     * index other than 0 or 1 leaves every tab hidden and unselected.
     */
    public void setTabSelection(int index) {
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
        case 0:
        	detailTv.setTextColor(Color.parseColor("#ffea00"));
        	detailTv.setText(" ● 商品");
            if (detailFragment == null) {
            	detailFragment = new GoodDetailFragment();
            	Bundle bundle = new Bundle();
            	// Both fragments read their good id under the same "goodid" key.
            	bundle.putString("goodid", goodId);
            	detailFragment.setArguments(bundle);
                transaction.add(R.id.good_content, detailFragment, "detail");
            } else {
                transaction.show(detailFragment);
            }
        	break;
        case 1:
        	commentTv.setTextColor(Color.parseColor("#ffea00"));
        	commentTv.setText(" ● 评价");
        	if (commentFragment == null) {
        		commentFragment = new GoodCommentFragment();
        		Bundle bundle = new Bundle();
            	bundle.putString("goodid", goodId);
            	commentFragment.setArguments(bundle);
                transaction.add(R.id.good_content, commentFragment, "comment");
            } else {
                transaction.show(commentFragment);
            }
        	break;
        }
        // Commits even after the state has been saved, so the tab change may be lost if the
        // activity is restored.
        transaction.commitAllowingStateLoss();
    }
    
	private GoodDetailFragment detailFragment;
	private GoodCommentFragment commentFragment;
	private void clearSelection(){
		detailTv.setTextColor(Color.parseColor("#ffffff"));
		commentTv.setTextColor(Color.parseColor("#ffffff"));
		detailTv.setText("商品");
		commentTv.setText("评价");
	}
	private void hideFragments(FragmentTransaction transaction) {
        if (detailFragment != null) {
            transaction.hide(detailFragment);
        }
        if (commentFragment != null) {
            transaction.hide(commentFragment);
        }
    }
}
