/*
 * Shows one bill passed in through the intent and lets the user pay it by Alipay or WeChat Pay.
 * onCreate matches each pay line of the bill to its fee item by costid and fills three
 * index-aligned lists, which initPayListView turns into one row per matched line. Each pay button
 * asks the server for payment parameters, sending the bill's sid, money, a channel code, the
 * includeCall flag and the pay lines as JSON, then passes the reply to the base class to start the
 * payment. WeChat results arrive by broadcast; onActionSuccess sends its own broadcast, sets
 * RESULT_OK and closes the screen, while onActionFail shows a toast.
 */
package com.evladex.ding.dong.tuoguan.activity.schoolcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BasePayActivity;
import com.evladex.ding.dong.tuoguan.entry.PayInfo;
import com.evladex.ding.dong.tuoguan.entry.PayItem;
import com.evladex.ding.dong.tuoguan.entry.WxPayData;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.BillNote;
import com.evladex.ding.dong.tuoguan.entry.usercenter.AliPayParamResult;
import com.evladex.ding.dong.tuoguan.entry.usercenter.WechatPayParamResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.view.PayInfoLinearLayout;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PaySchoolCardActivity extends BasePayActivity {
	@ViewInject(R.id.leftIV)
	private ImageView backIv;
	
	@ViewInject(R.id.textTV)
	private TextView titleTv;
	
	@ViewInject(R.id.imgIV)
	private ImageView hide1Iv;
	
	@ViewInject(R.id.middleLayout)
	private View hide1View;
	
	@ViewInject(R.id.rightLayout)
	private View hide2View;
	
	@ViewInject(R.id.rechargeChildTv)
	private TextView childTv;
	
	@ViewInject(R.id.downIv)
	private ImageView downIv;
	
	@ViewInject(R.id.totalFeeTv)
	private TextView totalFeeTv;
	
	@ViewInject(R.id.payListLayout)
	private LinearLayout payListView;
	
	/**
	 * Read from the "billNote" intent extra; when it is null no view is filled, no receiver is
	 * registered and both pay buttons return at once.
	 */
	private BillNote billNote;
	
	/**
	 * Sent with every pay-parameter request; starts at 0 and is set to 1 once any matched fee name
	 * equals "话费", never reset afterwards.
	 */
	private int includeCall=0;
	
	/**
	 * feename, unitname and payinfos stay index-aligned: payinfos holds the pay line that each
	 * matched fee name belongs to, and initPayListView reads all three with the same index i.
	 */
	private List<String> feename=new ArrayList<String>();
	private List<String> unitname=new ArrayList<String>();
	private List<PayInfo> payinfos=new ArrayList<PayInfo>();
	DecimalFormat fnum = new DecimalFormat("#0.00");
	
	/**
	 * When a result with this request code comes back OK, onActivityResult rebuilds the header and
	 * pay rows from the current bill.
	 */
	static final int request_pay = 220;
	@OnClick(R.id.leftIV)
	public void back(View v){
		finish();
	}
	
	@OnClick(R.id.alipayLayout)
	public void alipay(View v){
		// Without a bill there is nothing to pay.
		if (billNote == null) {
			return;
		}
		Gson gson = new Gson();
		// Channel code 0 is sent here and 2 in weipay; the pay lines go as the Gson JSON form of
		// billNote's pay info list.
		ApiService.getPhonePayParamsNew(context, billNote.getSid(), billNote.getMoney(), 0, includeCall,
				gson.toJson(billNote.getPayInfoList()),
	               new XHttpResponse(this, "获取电话支付参数") {
	                   @Override
	                   public void onServiceSuccess(String response) {
	                	   XLog.logi("hh:  " + response);
	                   
	                	   AliPayParamResult result = GsonUtils.fromJson(response, AliPayParamResult.class);
	                			  
	                		// For Alipay the reply's data is a parameter string, handed unchanged
	                		// to doStartAlipay.
	                		String params=result.getData();
	                		
	                	    doStartAlipay(params);
	                		 
	                   }

	                   @Override
	                   public void onServiceFail(String error) {

	                       XToast.show(PaySchoolCardActivity.this.context, error);

	                   }
	               });
	}
	
	@OnClick(R.id.weipayLayout)
	public void weipay(View v){
		if (billNote == null) {
			return;
		}
		Gson gson = new Gson();
		ApiService.getPhonePayParamsNew(context, billNote.getSid(), billNote.getMoney(), 2, includeCall,
				gson.toJson(billNote.getPayInfoList()),
	               new XHttpResponse(this, "获取电话支付参数") {
	                   @Override
	                   public void onServiceSuccess(String response) {
	                	   XLog.logi("hh:  " + response);
	                   
	                	   // For WeChat the reply's data is a WxPayData object instead of a
	                	   // string, handed to doStartWXpay.
	                	   WechatPayParamResult result = GsonUtils.fromJson(response, WechatPayParamResult.class);
	                			  
	                	   WxPayData params=result.getData();
	                				
	                	   doStartWXpay(params);

	                   }

	                   @Override
	                   public void onServiceFail(String error) {

	                   }
	               });
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		billNote=(BillNote) getIntent().getSerializableExtra("billNote");
		setContentView(R.layout.activity_schoolcard_pay);
		if (billNote != null) {
			feename.clear();
			unitname.clear();
			// Matching keeps pay-line order, not item order: pay lines with payitem A then B
			// against items with costid B then A give feename [name of A, name of B].
			for(int i=0;i<billNote.getPayInfoList().size();i++){
				for(int j=0;j<billNote.getPayItemList().size();j++){
					// A pay line matches the first item whose costid equals its payitem. A line
					// with no matching item adds nothing to feename, unitname or payinfos.
					if(billNote.getPayInfoList().get(i).getPayitem().equals(billNote.getPayItemList().get(j).getCostid())){
						feename.add(billNote.getPayItemList().get(j).getCostname());
						unitname.add(billNote.getPayItemList().get(j).getPunit());
						payinfos.add(billNote.getPayInfoList().get(i));
						// contains checks every name added so far, so the flag turns on at the
						// first "话费" match and stays on for the rest of the loop.
						if(feename.contains("话费")){
							includeCall=1;
						}
						break;
					}
				}
			}
			
			initView();
			
			// Registered only in this branch; onDestroy unregisters under the same billNote check,
			// so the two stay paired.
			IntentFilter intentFilter = new IntentFilter();
	        intentFilter.addAction("com.beelve.tuoguan.wx.pay.result");
	        registerReceiver(wxpayResultReceiver, intentFilter);

		} else {
			XToast.show(context, "当前用户角色无孩子信息，请确认信息");
		}
	}
	
	private void initView(){
		titleTv.setText("支付");
		hide1Iv.setVisibility(View.GONE);
		hide1View.setVisibility(View.GONE);
		hide2View.setVisibility(View.GONE);
		backIv.setImageResource(R.drawable.back);
		
		// The child's name comes from the bill itself, so the header needs no other data.
		childTv.setText("给 "+billNote.getSname()+" 充值");
		
		initPayListView();
		
		totalFeeTv.setText("￥"+billNote.getMoney());
	}
	
	
	/**
	 * removeAllViews first means a second call, as from onActivityResult, replaces the rows
	 * instead of doubling them.
	 */
	private void initPayListView(){
		payListView.removeAllViews();
		for(int i=0;i<feename.size();i++){
			PayInfoLinearLayout payinfoview = new PayInfoLinearLayout(context);
			payinfoview.setFeeMemo(feename.get(i));
			payinfoview.setFee(payinfos.get(i).getPaymoney());
			payinfoview.setNum(payinfos.get(i).getPaynumber(),unitname.get(i));
			// The date row is shown only when the pay line carries at least one date.
			if(payinfos.get(i).getDate().size()>0){
				payinfoview.findViewById(R.id.dateLayout).setVisibility(View.VISIBLE);
				payinfoview.setDate(payinfos.get(i).getDate());
			}else{
				payinfoview.findViewById(R.id.dateLayout).setVisibility(View.GONE);
			}
		
			// Divider hidden on the last row only: with three rows, dividers show under rows 0 and
			// 1.
			if(i==feename.size()-1){
				payinfoview.findViewById(R.id.lineView).setVisibility(View.GONE);
			}else{
				payinfoview.findViewById(R.id.lineView).setVisibility(View.VISIBLE);
			}
			payListView.addView(payinfoview);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case request_pay:
				initView();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 微信支付结果接收器
	 */
	private BroadcastReceiver wxpayResultReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent data) {
	        // 100 is the default when the extra is missing and is reported as a delivery error; 0
	        // is ignored here, and any other code goes to onActionFail.
	        int resultCode = data.getIntExtra("wx_pay_result_code", 100);
	        if (resultCode == 100) {
	           XToast.show(context, "支付返回码传递错误");
	        }else if (resultCode == 0) {
	        } else {
	        	onActionFail();
	        }
	    }
	};

	@Override
	protected void onActionSuccess() {
		super.onActionSuccess();
		XLog.logv("pay activity success");
		//支付成功后发广播通知
		Intent intent = new Intent();
		// The broadcast carries no extras, only the action, so listeners learn just that a payment
		// succeeded.
		intent.setAction("com.beelve.tuoguan.pay.result");
		sendBroadcast(intent);

		// No result data is returned; the caller only sees RESULT_OK.
		setResult(RESULT_OK,null);
		XLog.logi("set result-1");
		finish();
	}

	@Override
	protected void onActionFail() {
		super.onActionFail();
		XLog.loge("pay activity fail");
		showPayFailDialog();
	}
	
	private void showPayFailDialog(){
		XToast.show(this,"支付失败");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the receiver is only registered when billNote was present
		if (billNote != null) {
			unregisterReceiver(wxpayResultReceiver);
		}
	}

}
