/*
 * Lists the goods of one shop in a pull-to-refresh list and lets the user sort them by price or by
 * sales count. The shop id and the shop come from the arguments set by the host activity;
 * onCreateView reads them before initData requests the list by shop id. Unlike the search screen,
 * sorting sends no request: it reorders goodList in place and tells the adapter to redraw. Tapping
 * a row opens the good's detail screen with the shop attached, and a refresh fetches the list
 * again.
 */
package com.evladex.ding.dong.tuoguan.activity.interest;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.fragment.BaseFragment;
import com.evladex.ding.dong.tuoguan.adapter.SearchResultAdapter;
import com.evladex.ding.dong.tuoguan.entry.interest.Good;
import com.evladex.ding.dong.tuoguan.entry.interest.GoodResult;
import com.evladex.ding.dong.tuoguan.entry.interest.Shop;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.warmtel.android.xlistview.XListView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShopGoodFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener{
	private XListView mListView;
	private SearchResultAdapter goodAdapter;
	private List<Good> goodList;
	private int mTotalCount = 1;
	private int mCurrentPager = 1;
	
	private ImageView priceSortIv;
	private ImageView saleCountIv;
	
	private String shopId;
	private Shop shop;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// getArguments must be non-null and hold "shopid" and "shop", as ShopActivity sets them.
		shopId = bundle.getString("shopid");
		shop = (Shop)bundle.getSerializable("shop");
		
		View view = inflater.inflate(R.layout.fragment_shop_good, null);
		initView(view);
		initData();
		return view;
	}

	private void initData() {
		ApiService.getInterestGoodList(context, shopId, new XHttpResponse(context, "获取商店商品列表") {
			
			@Override
			public void onServiceSuccess(String response) {
				GoodResult result = GsonUtils.fromJson(response, GoodResult.class);
				XLog.logd("shop good list " + result.getData().size());
				// A refresh replaces goodList in server order while priceUp and saleUp keep their
				// values, so the next sort click toggles from the last direction.
				goodList = result.getData();
				goodAdapter.setList(result.getData());
				goodAdapter.notifyDataSetChanged();
				
				mListView.stopRefresh();
				mListView.setRefreshTime("刚刚");
				mListView.stopLoadMore();
				// Both counters stay at 1 in this class, so the first response turns pull-to-load
				// off.
				if(mCurrentPager == mTotalCount){
					mListView.setPullLoadEnable(false);
				}
				
			}
			
			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}
		});
	}

	private void initView(View view) {
		mListView = (XListView)view.findViewById(R.id.listview);
		goodAdapter = new SearchResultAdapter(context);
		mListView.setAdapter(goodAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		
		priceSortIv = (ImageView) view.findViewById(R.id.priceSortIv);
		saleCountIv = (ImageView) view.findViewById(R.id.saleCountIv);
		
		view.findViewById(R.id.priceSortView).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				priceSort();
			}
		});
		
		view.findViewById(R.id.saleCountView).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saleCountSort();
			}
		});
	}

	protected void saleCountSort() {
		// Does nothing until the first list arrives.
		if(goodList != null){
			// The flag flips before sorting, so the first click sorts ascending: sales 5, 2, 9
			// become 2, 5, 9, and the next click gives 9, 5, 2.
			saleUp = !saleUp;
			if(saleUp){
				saleCountIv.setImageResource(R.drawable.up);
			}else{
				saleCountIv.setImageResource(R.drawable.down);
			}
			
			Collections.sort(goodList, new Comparator<Good>() {
				public int compare(Good g1, Good g2) {
					// Equal values return 0, and Collections.sort is stable, so ties keep their
					// current relative order.
					if(g1.getSales() > g2.getSales()){
						return saleUp ? 1 : -1;
					}
					else if(g1.getSales() < g2.getSales()){
						return saleUp ? -1 : 1;
					}
					return 0;
				}
			});
			
			goodAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Kept separate from saleUp, so each column remembers its own direction.
	 */
	private boolean priceUp = false;
	protected void priceSort() {
		if(goodList != null){
			// Same toggle as saleCountSort: the first click sorts by ascending price.
			priceUp = !priceUp;
			if(priceUp){
				priceSortIv.setImageResource(R.drawable.up);
			}else{
				priceSortIv.setImageResource(R.drawable.down);
			}
			
			Collections.sort(goodList, new Comparator<Good>() {
				public int compare(Good g1, Good g2) {
					if(g1.getCurprice() > g2.getCurprice()){
						return priceUp ? 1 : -1;
					}
					else if(g1.getCurprice() < g2.getCurprice()){
						return priceUp ? -1 : 1;
					}
					return 0;
				}
			});
			
			goodAdapter.notifyDataSetChanged();
		}
	}
	
	private boolean saleUp = false;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 is skipped and the others are shifted down by one to index goodList.
		if(position != 0){
			position -= 1;
			Good good = goodList.get(position);
			Intent intent = new Intent(context, GoodlActivity.class);
			intent.putExtra("goodid", good.getPid());
			// Passes the shop rather than the Good itself, unlike the search list.
			intent.putExtra("shop", shop);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		initData();
		
	}

	@Override
	public void onLoadMore() {
		
	}
}
