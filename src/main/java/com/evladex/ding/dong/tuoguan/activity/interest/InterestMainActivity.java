/*
 * Lists shops, filtered by shop type and ordered by the isdesc flag. onCreate sets the defaults
 * (all types, isdesc "0") and requests the type list. The shop list and ads are requested only
 * after locSuccess, since both send the inherited lon and lat. Picking a type button, toggling the
 * distance arrow and pulling to refresh all rerun initShopList with the current curTypeId and
 * isdesc. A non-empty result replaces the adapter's contents. Tapping a row opens ShopActivity for
 * that shop, and the search bar opens SearchResultActivity with the typed key.
 */
package com.evladex.ding.dong.tuoguan.activity.interest;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaiduLocActivity;
import com.evladex.ding.dong.tuoguan.adapter.InterestMainAdapter;
import com.evladex.ding.dong.tuoguan.entry.interest.Shop;
import com.evladex.ding.dong.tuoguan.entry.interest.ShopListResult;
import com.evladex.ding.dong.tuoguan.entry.interest.ShopType;
import com.evladex.ding.dong.tuoguan.entry.interest.ShopTypeResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.view.CheckButton;
import com.warmtel.android.xlistview.XListView;
import com.warmtel.android.xlistview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

public class InterestMainActivity extends BaiduLocActivity implements
		OnItemClickListener, IXListViewListener {
	@ViewInject(R.id.listview)
	private XListView mListView;
	private InterestMainAdapter shopAdapter;
	/**
	 * Both counters start at 1 and are never changed here, so the first successful response always
	 * disables pull-to-load-more (1 == 1).
	 */
	private int mTotalCount = 1;
	private int mCurrentPager = 1;

	@ViewInject(R.id.shopTypeLayout)
	private LinearLayout shopTypeLayout;

	@ViewInject(R.id.shopTypeLayoutView)
	private View shopTypeLayoutView;
	@ViewInject(R.id.distanceIV)
	private ImageView distanceIV;

	private List<ShopType> shopTypeList;

	@ViewInject(R.id.searchEt)
	private EditText searchEt;

	@OnClick(R.id.backLy)
	public void back(View v) {
		finish();
	}

	@OnClick(R.id.searchLy)
	public void search(View v) {
		XLog.logd("add");
		String key = searchEt.getText().toString();
		Intent intent = new Intent(this, SearchResultActivity.class);
		intent.putExtra("key", key);
		startActivity(intent);
	}

	@OnClick(R.id.distanceLy)
	public void distanceView(View v) {
		// isdesc is set to "0" in initView before any click can happen. Each tap flips it: "0"
		// becomes "1" with the down arrow, "1" becomes "0" with the up arrow. Either way the list
		// is reloaded.
		if (isdesc.equals("1")) {
			isdesc = "0";
			distanceIV.setImageResource(R.drawable.up);
		} else {
			isdesc = "1";
			distanceIV.setImageResource(R.drawable.down);
		}
		initShopList();
	}

	@OnClick(R.id.shopTypeLy)
	public void shopType(View v) {
		shopTypeShow();
	}

	private String curTypeId;
	private String isdesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interest_main);
		initView();
		initData();
	}

	private void initData() {
		initShopType();
	}

	/**
	 * The "全部" entry's id and the starting curTypeId are both this constant, so that button is
	 * checked until another type is picked.
	 */
	private static final String type_all_id = "";

	private OnClickListener btnOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			CheckButton btn = (CheckButton) v;
			// The tag holds the type id set in shopTypeShow. Filler buttons get no listener, so
			// they never reach this handler.
			String tid = (String) btn.getTag();
			XLog.logd("type id " + tid);
			curTypeId = tid;
			shopTypeLayoutView.setVisibility(View.INVISIBLE);
			initShopList();
		}
	};
	private List<Shop> shopList;

	private void initShopList() {
		// Precondition: App.user and its default class must be set, since its depid is sent with
		// each request.
		String depid=App.user.getDefaultClass().getDepid();
		// Sends the current page, "100", the selected type, "2", isdesc and the location. The sort
		// and filter come only from curTypeId and isdesc.
		ApiService.getInterestShopList(context,depid,mCurrentPager+"","100", curTypeId,
				"2", isdesc, lon, lat, new XHttpResponse(
						InterestMainActivity.this, "获取商铺列表") {
					@Override
					public void onServiceSuccess(String response) {
						// The refresh and load-more indicators are stopped before parsing, so they
						// end even when the result is empty.
						mListView.stopRefresh();
						mListView.setRefreshTime("刚刚");
						mListView.stopLoadMore();
						if (mCurrentPager == mTotalCount) {
							mListView.setPullLoadEnable(false);
						}
						// 生成bean对象
						ShopListResult result = GsonUtils.fromJson(response,
								ShopListResult.class);
						// On an empty or missing list the method returns before touching shopList.
						// The previous shops stay on screen, with a toast.
						if (result.getData() == null || result.getData()
								.size() == 0) {
							XToast.show(context, "当前没有任何商家信息");
							return;
						}
						XLog.logd("shop list size " + result.getData().size());
						shopList = result.getData();
						shopAdapter.setList(shopList);
						shopAdapter.notifyDataSetChanged();
					}

					@Override
					public void onServiceFail(String error) {
						XToast.show(context, error);
					}
				});
	}

	private void initShopType() {
		ApiService.getInterestShopTypeList(context, new XHttpResponse(this,
				"获取商家类型") {
			@Override
			public void onServiceSuccess(String response) {
				// 生成bean对象
				ShopTypeResult result = GsonUtils.fromJson(response,
						ShopTypeResult.class);
				XLog.logd("type size " + result.getData().size());
				// shopTypeList stays null until this succeeds, and shopTypeShow opens no panel until
				// then.
				shopTypeList = result.getData();
				// The "全部" entry is inserted at index 0, so it is always the first button. For
				// example, 5 server types become 6 buttons, in two rows of 3.
				ShopType allType = new ShopType();
				allType.setTid(type_all_id);
				allType.setTname("全部");
				shopTypeList.add(0, allType);
			}

			@Override
			public void onServiceFail(String error) {

			}
		});
	}

	private void initView() {
		curTypeId = type_all_id;
		isdesc = "0";
		shopAdapter = new InterestMainAdapter(this);
		mListView.setAdapter(shopAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
		// Load-more starts enabled, and the first successful shop response turns it off (see
		// mTotalCount).
		mListView.setPullLoadEnable(true);

	}

	@Override
	protected void locSuccess() {
		super.locSuccess();
		// Shop and ad requests wait for location because both send lon and lat.
		initShopList();
		initShopAds();

	}

	private void initShopAds() {
		String depid=App.user.getDefaultClass().getDepid();
		ApiService.getInterestAds(context, lon, lat, depid,new XHttpResponse(
				InterestMainActivity.this, "获取兴趣圈广告") {
			@Override
			public void onServiceSuccess(String response) {

			}

			@Override
			public void onServiceFail(String error) {
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is ignored, and the other positions are shifted down by one. For example,
		// position 3 opens shopList index 2.
		if (position != 0) {
			position -= 1;
			Shop shop = shopList.get(position);
			Intent intent = new Intent(this, ShopActivity.class);
			intent.putExtra("shop", shop);
			startActivity(intent);
		}
	}

	/**
	 * Toggles the type panel. Each time it opens, all buttons are rebuilt three per row. For
	 * example, 7 types give rows of 3, 3 and 1, and the last row gets 2 hidden fillers. Nothing
	 * happens while the type list has not loaded.
	 */
	private void shopTypeShow() {
		if (shopTypeList == null) {
			return;
		}
		// A tap while the panel is open only hides it and does not rebuild it.
		if (shopTypeLayoutView.getVisibility() == View.VISIBLE) {
			shopTypeLayoutView.setVisibility(View.INVISIBLE);
			return;
		}
		shopTypeLayoutView.setVisibility(View.VISIBLE);
		shopTypeLayout.removeAllViews();
		final LinearLayout parentLL = shopTypeLayout;
		final LayoutParams horizonalLLParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// One params object is shared by every row layout, giving each row the same 10/3 margins.
		horizonalLLParams.setMargins(10, 3, 10, 3);
		final ArrayList<Button> childBtns = new ArrayList<Button>();
		int totoalBtns = 0;//每行3个，超过3个换行
		for (int i = 0; i < shopTypeList.size(); i++) {
			final ShopType type = shopTypeList.get(i);
			final String item = type.getTname();
			LayoutParams buttonParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			int length = item.length();
			// Width 0 with weight 1 splits a row into equal thirds, whatever the length of each
			// label.
			buttonParams.weight = 1;
			totoalBtns++;
			buttonParams.width = 0;
			buttonParams.setMargins(5, 5, 5, 5);
			CheckButton childBtn = (CheckButton) LayoutInflater.from(this)
					.inflate(R.layout.item_button, null);
			childBtn.setSelectNormalStyle(R.drawable.checkbtn_normal, R.drawable.checkbtn_blue);
			childBtn.setText(item);
			childBtn.setOnClickListener(btnOnClick);
			childBtn.setTag(type.getTid());
			childBtn.setLayoutParams(buttonParams);
			// The button whose id matches curTypeId is checked, so the panel reflects the active
			// filter.
			if (type.getTid().equals(curTypeId)) {
				childBtn.setCheck(true);
			} else {
				childBtn.setCheck(false);
			}
			childBtns.add(childBtn);
			// Every third button flushes the buffer into a new horizontal row and resets the
			// count. With 7 types, rows close after indexes 2 and 5, and index 6 is left over.
			if (totoalBtns >= 3) {
				LinearLayout horizonal = new LinearLayout(this);
				horizonal.setOrientation(LinearLayout.HORIZONTAL);
				horizonal.setLayoutParams(horizonalLLParams);
				for (Button btn : childBtns) {
					horizonal.addView(btn);
				}
				parentLL.addView(horizonal);
				childBtns.clear();
				totoalBtns = 0;
			}
		}
		// A leftover of 1 or 2 buttons forms the last row. The fillers added below keep those
		// buttons at one-third width instead of stretching.
		if (!childBtns.isEmpty()) {
			LinearLayout horizonal = new LinearLayout(this);
			horizonal.setOrientation(LinearLayout.HORIZONTAL);
			horizonal.setLayoutParams(horizonalLLParams);
			for (Button btn : childBtns) {
				horizonal.addView(btn);
			}
			// 用不可见的按钮补齐最后一行
			int leftCount = 3 - childBtns.size();
			for (int i = 0; i < leftCount; i++) {
				LayoutParams buttonParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				buttonParams.weight = 1;
				buttonParams.width = 0;
				buttonParams.setMargins(5, 5, 5, 5);
				CheckButton childBtn = (CheckButton) LayoutInflater.from(this)
						.inflate(R.layout.item_button, null);
				childBtn.setCheck(false);
				// INVISIBLE rather than GONE, so each filler still takes up its weighted share of
				// the row.
				childBtn.setVisibility(View.INVISIBLE);
				childBtn.setLayoutParams(buttonParams);
				horizonal.addView(childBtn);
			}
			parentLL.addView(horizonal);
			childBtns.clear();
		}
	}

	@Override
	public void onRefresh() {
		// A refresh reloads the same page with the current type and order.
		initShopList();
	}

	@Override
	public void onLoadMore() {
	}
}
