/*
 * Lists the user's school card purchase orders. onCreate binds an empty SchoolCardOrderAdapter to
 * the list, sets the title and requests the orders; a successful reply replaces the list in the
 * adapter and redraws it.
 */
package com.evladex.ding.dong.tuoguan.activity.schoolcard;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.adapter.SchoolCardOrderAdapter;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.CardOrder;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.CardOrderResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

import java.util.List;

/**
 * 校园卡订单
 */
public class InfoSchoolCardActivity extends BaseAnnotationActivity {
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.listview)
	private ListView listView;
	
	@OnClick(R.id.backIv)
	public void back(View v){
		this.finish();
	}
	
	private List<CardOrder> orderList;
	private SchoolCardOrderAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_schoolcard);
		// The adapter is set before the request, so the list shows empty until a reply arrives.
		adapter = new SchoolCardOrderAdapter(this);
		listView.setAdapter(adapter);
		titleTv.setText("购卡订单列表");
		initData();
	}

	private void initData() {
		// 校园卡订单
		ApiService.cardOrderList(context, "1", new XHttpResponse(
				this, "校园卡订单（信息）") {
			@Override
			public void onServiceSuccess(String response) {
				CardOrderResult result = GsonUtils.fromJson(response,
						CardOrderResult.class);
				// orderList holds the last successful reply and is handed to the adapter, which
				// then redraws; a failed request leaves the list shown before.
				orderList = result.getData();
				XLog.logd("order size " + orderList.size());
				adapter.setList(orderList);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onServiceFail(String error) {

			}
		});
	}
}
