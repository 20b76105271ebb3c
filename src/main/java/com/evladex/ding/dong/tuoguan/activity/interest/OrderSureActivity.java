/*
 * Shows a purchase confirmation for the good passed in the launching Intent under "good", and lets
 * the user change the quantity and the delivery address before submitting an order. onCreate fills
 * in the title, unit price and total, then fetches the address list and preselects one address.
 * The address field is set either by that fetch or by the reply from AddressManageActivity, and
 * createOrder will not submit while it is null. The quantity is kept only as the text of countTv:
 * each button press parses it, and the order sends it as a string. A successful submit closes the
 * screen.
 */
package com.evladex.ding.dong.tuoguan.activity.interest;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.activity.usercenter.AddressManageActivity;
import com.evladex.ding.dong.tuoguan.entry.interest.GoodDetail;
import com.evladex.ding.dong.tuoguan.entry.usercenter.Address;
import com.evladex.ding.dong.tuoguan.entry.usercenter.AddressListResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

import java.text.DecimalFormat;
import java.util.List;

public class OrderSureActivity extends BaseAnnotationActivity{
	/**
	 * Request code that onActivityResult matches to recognise the address picker's reply.
	 */
	private static final int request_address = 511;
	
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.mianTv)
	private TextView mianTv;
	@ViewInject(R.id.priceTv)
	private TextView priceTv;
	@ViewInject(R.id.youhuiTv)
	private TextView youhuiTv;
	@ViewInject(R.id.countTv)
	private TextView countTv;
	@ViewInject(R.id.totalPriceTv)
	private TextView totalPriceTv;
	@ViewInject(R.id.addressEt)
	private TextView addressEt;
	@ViewInject(R.id.liuyanEv)
	private TextView liuyanEv;
	
	private GoodDetail good;
	/**
	 * Null until the address list arrives or the picker returns an address; createOrder checks it
	 * before sending.
	 */
	private Address address;
	
	@OnClick(R.id.addAddressTv)
	public void addAddress(View v){
		Intent intent = new Intent(this, AddressManageActivity.class);
		startActivityForResult(intent, request_address);
		
	}
	
	@OnClick(R.id.backBtn)
	public void back(View v){
		finish();
	}
	
	@OnClick(R.id.multiBtn)
	public void multi(View v){
		// The text must hold a plain integer, or parseInt throws.
		int count = Integer.parseInt(countTv.getText().toString());
		// The quantity never drops below 1: at 1 a press does nothing.
		if(count != 1){
			count--;
			countTv.setText(count + "");
			
			// The total is unit price times quantity, e.g. a price of 12.5 at count 3 goes to
			// count 2 and shows ￥25.00.
			float totalPrice = good.getCurprice()*count;
			// Gives at least one integer digit and exactly two decimals, so 0.5 shows as 0.50.
			DecimalFormat fnum = new DecimalFormat("##0.00");
			totalPriceTv.setText("￥"+ fnum.format(totalPrice));
			
		}
	}
	
	@OnClick(R.id.addBtn)
	public void add(View v){
		int count = Integer.parseInt(countTv.getText().toString());
		// There is no upper limit: each press adds one and recomputes the total the same way multi
		// does.
		count++;
		countTv.setText(count + "");
		
		float totalPrice = good.getCurprice()*count;
		DecimalFormat fnum = new DecimalFormat("##0.00");
		totalPriceTv.setText("￥"+ fnum.format(totalPrice));
		
	}
	
	@OnClick(R.id.buyBtn)
	public void buy(View v){
		createOrder();
	}
	
	private String payMode;//交易类型（0=支付宝，1=银联）
	public void showPaySelectDialog(){
		final Dialog dialog = new Dialog(this, R.style.DialogTheme);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_pay_select, null);
		dialog.setContentView(view);
		
		final CheckBox alipayCB = (CheckBox) view.findViewById(R.id.alipayCB);
		final CheckBox unipayCB = (CheckBox) view.findViewById(R.id.unipayCB);
		alipayCB.setChecked(true);
		
		// Each click sets the other box to the opposite state, so the pair behaves like a radio
		// group.
		alipayCB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				unipayCB.setChecked(! alipayCB.isChecked());
			}
		});
		
		unipayCB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alipayCB.setChecked(! unipayCB.isChecked());
			}
		});
		
		view.findViewById(R.id.sureBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(alipayCB.isChecked() || unipayCB.isChecked()){
						dialog.dismiss();
						if(alipayCB.isChecked()){
							payMode = "0";
						}
						// This test runs after the Alipay test, so if both boxes were checked
						// payMode would end as "1".
						if(unipayCB.isChecked()){
							payMode = "1";
						}
						createOrder();
				}else{
					XToast.show(context, "请选择支付方式");
				}
			}
		});
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog takes 80% of the screen width, e.g. 1080 px gives 864.
		lp.width = (int) (width*0.8); 
		dialogWindow.setAttributes(lp);
		dialog.show();
	}
	
	protected void createOrder() {
		// With no address it shows a prompt and sends nothing.
		if(address == null){
			XToast.show(context, "请选择地址");
			return;
		}
		
		// Sends the product id, the quantity text and the address id; only success or failure is
		// used, and the response body is not read.
		ApiService.submitInterestOrder(context, good.getPid(), countTv.getText().toString(), address.getAddrid(), new XHttpResponse(this, "生成订单") {
			
			@Override
			public void onServiceSuccess(String response) {
				XToast.show(context, "订单生成成功，请前往个人中心的订单列表付款");
				finish();
			}
			
			@Override
			public void onServiceFail(String error) {
				XToast.show(context, "订单创建失败");
			}
		});
	}

	protected void getOrderParams(String orderId) {
		ApiService.getInterestOrderPayParams(context,orderId, payMode, new XHttpResponse(this, "获取支付参数") {
			
			@Override
			public void onServiceSuccess(String response) {
				
			}
			
			@Override
			public void onServiceFail(String error) {
				
			}
		});
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the views are filled, because initView dereferences good; the launcher must
		// supply it.
		good = (GoodDetail)getIntent().getSerializableExtra("good");
		setContentView(R.layout.activity_order_sure);
		initView();
		initData();
	}
	
	private void initData() {
		initAddressList();
	}

	private void initView() {
		titleTv.setText("立即购买");
		mianTv.setText(good.getTitle());
		
		DecimalFormat fnum = new DecimalFormat("##0.00");
		priceTv.setText("￥"+ fnum.format(good.getCurprice()));
		
		youhuiTv.setText("无");
		// The total starts equal to one unit's price.
		totalPriceTv.setText(priceTv.getText().toString());
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the current address unchanged.
		if(resultCode==RESULT_OK)
		{
			switch (requestCode) {
			case request_address:
				// A RESULT_OK reply must carry "address", and it replaces whatever the list fetch
				// chose.
				address = (Address) data.getSerializableExtra("address");
				addressEt.setText(address.getAddress());
				break;

			default:
				break;
			}
		}
		else {
			XLog.logd("not result ok");
		}
	}
	
	private void initAddressList(){
		ApiService.getAddressList(context, new XHttpResponse(context, "获取收货地址列表") {
			
			@Override
			public void onServiceSuccess(String response) {
				AddressListResult result = GsonUtils.fromJson(response, AddressListResult.class);
				List<Address> addressList = result.getData();
				if(addressList != null && addressList.size() != 0){
					XLog.logd("address list " + addressList.size());
					Address chosen = null;
					// With several addresses the loop stops at the first default one. If none is
					// default, chosen is left on the last entry, e.g. [A, B*, C] gives B and [A,
					// B, C] gives C.
					if(addressList.size() != 1){
						for(int i = 0; i < addressList.size(); i++){
							chosen = addressList.get(i);
							if(chosen.isdefaultAddress()){//默认地址
								break;
							}
						}
					}else{//如果只有一个地址，默认为此地址
						chosen = addressList.get(0);
					}
					if(chosen != null){
						address = chosen;
						addressEt.setText(address.getAddress());
					}
				}
				
			}
			
			@Override
			public void onServiceFail(String error) {

			}
		});
	}

	
}
