/*
 * Searches goods by a keyword, first taken from the "key" Intent extra, and shows the results in a
 * pull-to-refresh list that can be re-sorted by price or by sales. The sort fields ordertype and
 * isdesc start at "0" in initView and are changed by the sort buttons. Every search sends them
 * along with page "1" and size "100", then replaces goodList and the adapter's data. onItemClick
 * reads goodList to open the chosen good, and a pull-to-refresh runs the same search again.
 */
package com.evladex.ding.dong.tuoguan.activity.interest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.adapter.SearchResultAdapter;
import com.evladex.ding.dong.tuoguan.entry.interest.Good;
import com.evladex.ding.dong.tuoguan.entry.interest.GoodResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.warmtel.android.xlistview.XListView;

import java.util.List;

public class SearchResultActivity extends BaseAnnotationActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	@ViewInject(R.id.searchEt)
	private EditText searchEt;
	@ViewInject(R.id.listview)
	private XListView mListView;
	@ViewInject(R.id.priceIv)
	private ImageView priceIv;
	@ViewInject(R.id.saleCountIv)
	private ImageView saleCountIv;

	private SearchResultAdapter goodAdapter;
	private List<Good> goodList;
	/**
	 * Both counters stay at 1 in this class, so the first answered search turns pull-to-load off.
	 */
	private int mTotalCount = 1;
	private int mCurrentPager = 1;

	@OnClick(R.id.backBtn)
	public void back(View v){
		finish();
	}
	
	@OnClick(R.id.searchBtn)
	public void search(View v){
		XLog.logd("searchBtn");
		initSearch();
	}

	@OnClick(R.id.saleCountView)
	public void saleCountSort(View v) {
		ordertype = "2";
		// isdesc is shared by both sort buttons, so the direction flips whichever one is pressed:
		// from "0", pressing price gives "1" (descending), and pressing sales next gives "0"
		// (ascending).
		if (isdesc.equals("0")) {
			isdesc = "1";
			saleCountIv.setImageResource(R.drawable.down);
		} else {
			isdesc = "0";
			saleCountIv.setImageResource(R.drawable.up);
		}
		initSearch();
	}

	@OnClick(R.id.priceView)
	public void priceSort(View v) {
		ordertype = "1";
		if (isdesc.equals("0")) {
			isdesc = "1";
			priceIv.setImageResource(R.drawable.down);
		} else {
			isdesc = "0";
			priceIv.setImageResource(R.drawable.up);
		}
		initSearch();
	}

	private String ordertype;// 排序类型（0=默认，1，价格排序，2=销量排序）
	private String isdesc;// 排序规则（0=升序，1=降序）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String key = getIntent().getStringExtra("key");
		setContentView(R.layout.activity_search_result);
		// A missing key becomes empty text, so the first initSearch shows the keyword prompt
		// instead of querying.
		searchEt.setText(key == null ? "" : key);
		initView();
		initSearch();
	}

	private void initSearch() {
		String keywords = searchEt.getText().toString();
		// With an empty keyword it shows a toast and sends no request, and the list keeps its
		// current contents.
		if(keywords.length() == 0){
			XToast.show(context, "请输入搜索关键字");
			return;
		}
		ApiService.getInterestGoodSearch(context, ordertype, isdesc, "1",
				"100", keywords, new XHttpResponse(this, "搜索商品") {

					@Override
					public void onServiceSuccess(String response) {
						GoodResult result = GsonUtils.fromJson(response,
								GoodResult.class);
						goodList = result.getData();
						mListView.stopRefresh();
						mListView.setRefreshTime("刚刚");
						mListView.stopLoadMore();
						if (mCurrentPager == mTotalCount) {
							mListView.setPullLoadEnable(false);
						}
						// An empty answer is still handed to the adapter, replacing the earlier
						// results, before the not-found toast is shown.
						if (goodList == null || goodList.size() == 0) {
							goodAdapter.setList(goodList);
							goodAdapter.notifyDataSetChanged();
							XToast.show(context, "未搜索到商品");
						} else {
							XLog.logd("good list size " + goodList.size());
							goodAdapter.setList(result.getData());
							goodAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onServiceFail(String error) {
						XToast.show(context, error);
					}
				});
	}

	private void initView() {
		ordertype = "0";
		isdesc = "0";

		goodAdapter = new SearchResultAdapter(this);
		mListView.setAdapter(goodAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 is skipped and the others are shifted down by one, so row 1 opens goodList index
		// 0.
		if (position != 0) {
			position -= 1;
			Good good = goodList.get(position);
			Intent intent = new Intent(context, GoodlActivity.class);
			intent.putExtra("goodid", good.getPid());
			// Passes both the product id and the Good object itself.
			intent.putExtra("good", good);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		initSearch();

	}

	@Override
	public void onLoadMore() {
	}
}
