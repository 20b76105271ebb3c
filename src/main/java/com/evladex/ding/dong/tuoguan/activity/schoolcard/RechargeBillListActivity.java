/*
 * Lists recharge records page by page in an XListView and opens a full-screen dialog with the
 * details of a tapped record. The BillListInfo from the intent supplies the pay-item list that the
 * dialog's adapter shows beside each record's pay lines. getData keeps mCurrentPage equal to the
 * last page loaded: refresh clears the list and starts again at page 1, load more asks for the
 * next page, and an empty or failed reply rolls the counter back. A record's paydetail JSON array
 * is parsed into PayInfo objects only when its dialog opens.
 */
package com.evladex.ding.dong.tuoguan.activity.schoolcard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.adapter.BillListAdapter;
import com.evladex.ding.dong.tuoguan.adapter.PayInfoListAdapter;
import com.evladex.ding.dong.tuoguan.entry.BillInfo;
import com.evladex.ding.dong.tuoguan.entry.Children;
import com.evladex.ding.dong.tuoguan.entry.PayInfo;
import com.evladex.ding.dong.tuoguan.entry.PayItem;
import com.evladex.ding.dong.tuoguan.entry.jsondata.BillListResult;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.BillList;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.BillListInfo;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.warmtel.android.xlistview.XListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RechargeBillListActivity extends BaseAnnotationActivity implements XListView.IXListViewListener{

	private static final int request_recharge_billlist = 601;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	
	@ViewInject(R.id.billlistview)
	private XListView mListView;
	private BillListAdapter adapter;
	private List<BillInfo> phoneBillList;
	private int mPageCount = 15;
	private int mCurrentPage = 0;
	private Children child;
	private BillListInfo billListInfo;
	private List<PayItem> payItemList;
	private DecimalFormat fnum=new DecimalFormat("#0.00");
	
	@OnClick(R.id.goBack)
	public void back(View v){
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		phoneBillList = new ArrayList<BillInfo>();
		// The "billListInfo" extra is required: it is dereferenced on the next line with no null
		// check.
		billListInfo=(BillListInfo) getIntent().getSerializableExtra("billListInfo");
		child=billListInfo.getChildren();
		payItemList=billListInfo.getPayitemlist();
		
		setContentView(R.layout.activity_bill);
		
		titleTv.setText("充值记录");
		
		phoneBillList.clear();
		adapter = new BillListAdapter(context, phoneBillList);
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions from the XListView are taken as one ahead of phoneBillList, so
				// position 1 maps to the first record.
				showPayInfoDialog(phoneBillList.get(position-1));
			}

		});
		getData();
	}
	
	private void getData() {
		// Pages start at 1. The counter goes up before each request and is rolled back when a page
		// comes back empty or fails, so the next load asks for the same page again.
		mCurrentPage++;
		ApiService.getPhoneBillListv3(context, mCurrentPage, mPageCount, new XHttpResponse(context, "电话支付记录") {

			@Override
			public void onServiceSuccess(String response) {
				// Indicators are stopped before parsing so the pull or load spinner ends whatever
				// the reply holds.
				onLoadFinish();
				BillListResult result = GsonUtils.fromJson(response, BillListResult.class);
				BillList ds=result.getData();
				List<BillInfo> data =ds.getDs();
				// Results are appended, so pages accumulate until onRefresh clears the list.
				phoneBillList.addAll(data);
				adapter.setList(phoneBillList);
				adapter.notifyDataSetChanged();
				// Example: page 3 comes back empty, the counter drops to 2, and the next load more
				// asks for page 3 again.
				if (data.size() == 0) {
					mListView.stopLoadMore();
					mCurrentPage--;
					XToast.show(RechargeBillListActivity.this.context, "没有更多数据了");
				}
			}

			@Override
			public void onServiceFail(String error) {
				onLoadFinish();
				mCurrentPage--;
				XToast.show(RechargeBillListActivity.this.context, error);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case request_recharge_billlist:
				// A returning OK result loads the next page on top of the records already shown.
				getData();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onRefresh() {
		phoneBillList.clear();
		mCurrentPage = 0;
		getData();
	}

	@Override
	public void onLoadMore() {
		// Example: page 1 brought 10 records, fewer than the page size of 15, so there is no
		// further page and load more only stops the indicators.
		if (mCurrentPage == 1 && adapter.getCount() < mPageCount) {
			onLoadFinish();
		} else {
			getData();
		}
	}
	
	private void onLoadFinish() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	
	public void showPayInfoDialog(BillInfo billInfo) {
		Gson gson = new Gson();
	    JsonParser parser = new JsonParser();
		
		// paydetail must be a JSON array string; Gson throws if it is malformed or not an array.
		JsonArray jsonArray =parser.parse(billInfo.getPaydetail()).getAsJsonArray();
		
		
		List<PayInfo> payinfolist=new ArrayList<PayInfo>();
		payinfolist.clear();
		for (JsonElement element : jsonArray) {
			PayInfo payinfo = gson.fromJson(element, PayInfo.class);
			payinfolist.add(payinfo);
		}
		
		
		
		final Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_payinfo, null);
		dialog.setContentView(view);
		
		TextView billnoTv=(TextView) view.findViewById(R.id.billnoTv);
		billnoTv.setText("单号："+billInfo.getPayorderid());
		TextView moneyTv=(TextView) view.findViewById(R.id.moneyTv);
		// Each label keeps the text set in its layout and has the value appended after it.
		String moneystr = moneyTv.getText().toString();
		// fnum "#0.00" always gives two decimals: 12 becomes "12.00" and 0.5 becomes "0.50".
		moneystr +=fnum.format(billInfo.getPayprice());
		moneyTv.setText(moneystr);
		TextView payDateTv=(TextView) view.findViewById(R.id.payDateTv);
		String paydatestr = payDateTv.getText().toString();
		paydatestr +=billInfo.getPaytime();
		payDateTv.setText(paydatestr);
		TextView nameTv=(TextView) view.findViewById(R.id.nameTv);
		nameTv.setText(billInfo.getStaffname()+"的充值详情");
		TextView payerInfoTv=(TextView) view.findViewById(R.id.payerTv);
		String payinfostr = payerInfoTv.getText().toString();
		payinfostr+=billInfo.getConphone()+"（"+billInfo.getConrelation()+"）";
		payerInfoTv.setText(payinfostr);
		
		View returnView=view.findViewById(R.id.returnLayout);
		
		ListView payInfoView=(ListView) view.findViewById(R.id.payInfoView);
		// The adapter gets both the screen's pay items and this record's pay lines.
		PayInfoListAdapter dialogAdapter=new PayInfoListAdapter(context, payItemList, payinfolist);
		payInfoView.setAdapter(dialogAdapter);
		
		View.OnClickListener l=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the return area closes the dialog; other clicks routed here are ignored.
				switch (v.getId()) {
				case R.id.returnLayout:
					dialog.dismiss();
					
					break;
	
				default:
					break;
				}
			}
		};
		returnView.setOnClickListener(l);
		
		dialog.show();
	}
}
