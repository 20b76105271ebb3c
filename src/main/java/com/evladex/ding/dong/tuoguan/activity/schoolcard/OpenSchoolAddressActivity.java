/*
 * Lets the user choose a delivery address for a child's card and then submits the reactivation
 * request. onCreate reads cci from the "cci" extra, and initAddressList preselects an address from
 * the server's list. addAddress opens the address manager, whose result replaces that choice. sure
 * sends cci's sid with the chosen address id and, on success, opens the confirmation screen.
 */
package com.evladex.ding.dong.tuoguan.activity.schoolcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.activity.usercenter.AddressManageActivity;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.ChildCardInfo;
import com.evladex.ding.dong.tuoguan.entry.usercenter.Address;
import com.evladex.ding.dong.tuoguan.entry.usercenter.AddressListResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

import java.util.List;

public class OpenSchoolAddressActivity extends BaseAnnotationActivity {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.addressEt)
	private TextView addressEt;
	
	@OnClick(R.id.btnSure)
	public void sure(View v){
		// address stays null until the list load or the address manager sets one; for example, an
		// empty list with no manual pick blocks the request.
		if (address==null) {
			XToast.show(context, "请选择地址");
			return;
		}
		
		ApiService.cardReactive(context, cci.getSid(), address.getAddrid(), new XHttpResponse(this, "补卡开卡") {
			
			@Override
			public void onServiceSuccess(String response) {
				startBActivitySimple(OpenSureSchoolCardActivity.class);
			}
			
			@Override
			public void onServiceFail(String errorMsg) {
				XToast.show(context, errorMsg);
			}
		});
		
	}
	
	@OnClick(R.id.addAddress)
	public void addAddress(View v){
		Intent intent = new Intent(this, AddressManageActivity.class);
		startActivityForResult(intent, request_address);
	}

	/**
	 * Request code that onActivityResult matches to recognise the address manager's reply.
	 */
	private static final int request_address = 0x1ff;
	
	@OnClick(R.id.back)
	public void back(View v){
		finish();
	}
	private Address address;
	private ChildCardInfo cci;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cci=(ChildCardInfo) getIntent().getSerializableExtra("cci");
		setContentView(R.layout.activity_open_address);
		titleTv.setText("开卡补卡");
		initAddressList();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
        // A cancelled address screen leaves any preselected address unchanged.
        if(resultCode != RESULT_OK){  
             XLog.logd("not result ok");
             return;  
        }  
	   // 地址选择返回
        if(requestCode==request_address){
        	address=(Address)data.getSerializableExtra("address");
        	addressEt.setText(address.getAddress());
        }
        
	}


	private void initAddressList() {
		ApiService.getAddressList(context, new XHttpResponse(context, "获取收货地址列表") {
					
			
			@Override
			public void onServiceSuccess(String response) {
				AddressListResult result = GsonUtils.fromJson(response, AddressListResult.class);
				List<Address> list = result.getData();
				
				if(list ==null || list.size() ==0){
					return;
				}else{
					XLog.logd("address list "+list.size());
				}
				
				Address addre = null;
				// With several addresses the loop stops at the first default one; if none is
				// default, addre is left at the last entry, so a list of three without a default
				// selects the third.
				if(list.size() != 1){
					for(int i=0;i<list.size();i++){
						addre = list.get(i);
						if(addre.isdefaultAddress()){
							break;
						}
					}
				}else{
					addre= list.get(0);
				}
				if(addre!=null)
				{
					address=addre;
					addressEt.setText(address.getAddress());
				}
				
			}
			
			// A failed load leaves address null, so sure keeps asking the user to choose one.
			@Override
			public void onServiceFail(String errorMsg) {}
		});
	}
}
