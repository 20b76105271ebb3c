/*
 * Lets the user pick a delivery address from a server-fetched list and hand it back to the calling
 * screen, mark one as default, or add a new one. A new address needs a contact name, phone, street
 * text and a cascading province, city and district choice. onCreate wires the list adapter and
 * loads the addresses; tapping a row returns it under the "address" extra with RESULT_OK. The ids
 * pid, cid and did are shared state: picking a province clears cid and did, and picking a city
 * clears did, so each lower level can only be fetched once its parent is chosen. A successful add
 * reloads the list and resets the whole form.
 */
package com.evladex.ding.dong.tuoguan.activity.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.adapter.AddressAdapter;
import com.evladex.ding.dong.tuoguan.adapter.PCDAdapter;
import com.evladex.ding.dong.tuoguan.adapter.PCDCityAdapter;
import com.evladex.ding.dong.tuoguan.adapter.PCDDistrictAdapter;
import com.evladex.ding.dong.tuoguan.entry.usercenter.Address;
import com.evladex.ding.dong.tuoguan.entry.usercenter.AddressListResult;
import com.evladex.ding.dong.tuoguan.entry.usercenter.PCDCity;
import com.evladex.ding.dong.tuoguan.entry.usercenter.PCDCityListResult;
import com.evladex.ding.dong.tuoguan.entry.usercenter.PCDDistrict;
import com.evladex.ding.dong.tuoguan.entry.usercenter.PCDDistrictListResult;
import com.evladex.ding.dong.tuoguan.entry.usercenter.PCDProvince;
import com.evladex.ding.dong.tuoguan.entry.usercenter.PCDProvinceListResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

import java.util.List;

/**
 * Handles taps on address rows itself and receives default-address requests from the adapter
 * through the AddressListener callback.
 */
public class AddressManageActivity extends BaseAnnotationActivity
		implements AdapterView.OnItemClickListener, AddressAdapter.AddressListener {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.checkBox1)
	private CheckBox defaultAddressCB;
	private AddressAdapter addressAdapter;
	@ViewInject(R.id.linkEt)
	private EditText linkEt; 
	@ViewInject(R.id.phoneEt)
	private EditText phoneEt;
	@ViewInject(R.id.addressEt)
	private EditText addressEt;
	/**
	 * Last picked entries of each level; only their ids, copied into pid, cid and did, are sent to
	 * the server.
	 */
	private PCDProvince province;
	private PCDCity city;
	private PCDDistrict district;
	private List<Address> addressList;
	
	/**
	 * A null id means that level is not chosen yet; sureBtn, city and district test these for
	 * null, and a successful add sets all three back to null.
	 */
	private String pid;
	private String cid;
	private String did;

	@OnClick(R.id.backBtn)
	public void back(View v) {
		finish();
	}

	/**
	 * Checks run in a fixed order and only the first failing one shows a toast, with no request
	 * sent; an empty name with everything else filled shows just the name message. The text checks
	 * test length only, so input made of spaces passes.
	 */
	@OnClick(R.id.sureBtn)
	public void sureBtn(View v) {
		
		String link = linkEt.getText().toString();
		String phone = phoneEt.getText().toString();
		String address = addressEt.getText().toString();
		
		
		if(link.length() == 0) {
			XToast.show(context, "请填写联系人姓名");
		}else if(phone.length() == 0) {
			XToast.show(context, "请填写联系电话");
		}else if(address.length() == 0) {
			XToast.show(context, "请填写具体地址");
		}else if(pid == null) {
			XToast.show(context, "请选择省份");
		}else if(cid == null) {
			XToast.show(context, "请选择城市");
		}else if(did == null) {
			XToast.show(context, "请选择区域");
		}else {
			// The request carries the chosen ids, not the province, city or district names shown
			// on screen.
			ApiService.addressAdd(context, link, phone, pid, cid, did, address,
					new XHttpResponse(context, "新增地址") {

						@Override
						public void onServiceSuccess(String response) {

							XToast.show(context, "新增收货地址成功");
							
							// The list is reloaded so the new address shows up. The fields and
							// labels are then reset and the ids nulled, so the next address must
							// pick all three levels again.
							initAddressList();
							
							linkEt.setText("");
							phoneEt.setText("");
							addressEt.setText("");
							provinceTv.setText("省");
							cityTv.setText("市");
							districtTv.setText("区");
							pid = null;
							cid = null;
							did = null;
							
						}

						@Override
						public void onServiceFail(String error) {
							
							XToast.show(context, "新增收货地址失败");
						}
					});
		}
		

	}
	/**
	 * Fetches the full province list on every tap, parses the JSON with Gson and opens the picker
	 * dialog; a failed request does nothing visible.
	 */
	@OnClick(R.id.linearLayout2)
	public void provinde(View v) {
		ApiService.getProvinceList(context, new XHttpResponse(context, "省") {
			
			@Override
			public void onServiceSuccess(String response) {
				
				PCDProvinceListResult result = GsonUtils.fromJson(response, PCDProvinceListResult.class);
				
				final List<PCDProvince> provinceList = result.getData();
				
				XLog.logd("province list size " + provinceList.size());
				
				showProvinceDialog(provinceList);
			}
			
			@Override
			public void onServiceFail(String error) {
				
			}
		});
	}
	@OnClick(R.id.linearLayout3)
	public void city(View v) {
		
		// Cities are requested by province id, so there is nothing to ask for until pid is set.
		if(pid == null) {
			
			XToast.show(context, "请先选择省份");
		} else {
			
			ApiService.getCityList(context, pid, new XHttpResponse(context, "市") {
				
				@Override
				public void onServiceSuccess(String response) {
					
					PCDCityListResult result = GsonUtils.fromJson(response, PCDCityListResult.class);
					
					final List<PCDCity> cityList = result.getData();
					
					XLog.logd("city list size " + cityList.size());
					
					showCityDialog(cityList);
				}
				
				@Override
				public void onServiceFail(String error) {
					
				}
			});
		}
		
	}
	@OnClick(R.id.linearLayout4)
	public void district(View v) {
		
		// Districts are requested by city id. Because cid is cleared whenever the province
		// changes, this also means a province must have been chosen first.
		if(cid == null) {
			
			XToast.show(context, "请先选择城市");
		}else{
			ApiService.getDistrictList(context, cid, new XHttpResponse(context, "区") {
				
				@Override
				public void onServiceSuccess(String response) {
					
					PCDDistrictListResult result = GsonUtils.fromJson(response, PCDDistrictListResult.class);
					
					final List<PCDDistrict> districtList = result.getData();
					
					XLog.logd("district list size " + districtList.size());
					
					showDistrictDialog(districtList);
				}
				
				@Override
				public void onServiceFail(String error) {
					
				}
			});
		}
		

	}


	@ViewInject(R.id.provinceTv)
	private TextView provinceTv;
	@ViewInject(R.id.cityTv)
	private TextView cityTv;
	@ViewInject(R.id.districtTv)
	private TextView districtTv;

	/**
	 * A new dialog is built on every call from the shared dialog_pcd layout. Picking a row stores
	 * the province, closes the dialog and resets the lower levels.
	 */
	protected void showProvinceDialog(final List<PCDProvince> provinceList) {

		// 创建dialog
		final Dialog dialog = new Dialog(this, R.style.DialogTheme);

		// 加载dialog布局文件
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_pcd, null);

		// 把view放进dialog，即设置显示的视图
		dialog.setContentView(view);

		ListView listview = (ListView) view.findViewById(R.id.listView1);

		PCDAdapter adapter = new PCDAdapter(context, provinceList);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The row position matches provinceList because the adapter was built from that same
				// list.
				province = provinceList.get(position);
				pid = province.getPid();

				dialog.dismiss();
				provinceTv.setText(province.getPname());
				
				// The earlier city and district belong to the old province, so their labels and
				// ids are reset.
				cityTv.setText("市");
				districtTv.setText("区");
				
				cid = null;
				did = null;
			}
		});

		// The dialog is sized to 80% of the display width and 70% of its height, with the int cast
		// truncating the result; on a 1080 by 1920 display that gives 864 by 1344.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (width * 0.8);
		lp.height = (int) (height * 0.7);
		dialogWindow.setAttributes(lp);
		
		

		dialog.show();

	}

	/**
	 * Works like the province dialog for cities, using the list fetched for the current pid.
	 */
	protected void showCityDialog(final List<PCDCity> cityList) {
		// 创建dialog
		final Dialog dialog = new Dialog(this, R.style.DialogTheme);

		// 加载dialog布局文件
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_pcd, null);

		// 把view放进dialog，即设置显示的视图
		dialog.setContentView(view);

		ListView listview = (ListView) view.findViewById(R.id.listView1);

		PCDCityAdapter adapter = new PCDCityAdapter(context, cityList);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				city = cityList.get(position);
				cid = city.getCid();

				dialog.dismiss();
				cityTv.setText(city.getCname());
				
				// Only the district depends on the city, so the province choice is kept.
				districtTv.setText("区");
				did = null;
			}
		});

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (width * 0.8);
		lp.height = (int) (height * 0.7);
		dialogWindow.setAttributes(lp);

		dialog.show();
	}

	/**
	 * The last level of the picker; there is nothing below the district to clear.
	 */
	protected void showDistrictDialog(final List<PCDDistrict> districtList) {
		// 创建dialog
		final Dialog dialog = new Dialog(this, R.style.DialogTheme);

		// 加载dialog布局文件
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_pcd, null);

		// 把view放进dialog，即设置显示的视图
		dialog.setContentView(view);

		ListView listview = (ListView) view.findViewById(R.id.listView1);

		PCDDistrictAdapter adapter = new PCDDistrictAdapter(context, districtList);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

				district = districtList.get(position);
				did = district.getDid();

				dialog.dismiss();

				districtTv.setText(district.getDname());
			}
		});

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (width * 0.8);
		lp.height = (int) (height * 0.7);
		dialogWindow.setAttributes(lp);

		dialog.show();

	}

	/**
	 * Registering this activity as the adapter's listener lets per-row default requests reach
	 * setDefaultAddress. The list stays empty until the first initAddressList response arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_manager);
		
		titleTv.setText("管理收货地址");
		
		addressAdapter = new AddressAdapter(this);
		addressAdapter.setListener(this);
		listView.setAdapter(addressAdapter);
		listView.setOnItemClickListener(this);

		initData();
	}

	private void initData() {
		initAddressList();
	}

	/**
	 * Replaces addressList with the server's list and gives the same list to the adapter, so row
	 * positions in onItemClick line up with the adapter. Called on create, after a successful add
	 * and after a successful default change.
	 */
	private void initAddressList() {
		ApiService.getAddressList(context,
				new XHttpResponse(context, "获取收货地址列表") {

					@Override
					public void onServiceSuccess(String response) {

						AddressListResult result = GsonUtils.fromJson(response, AddressListResult.class);
						addressList = result.getData();
						XLog.logd("address list " + addressList.size());
						addressAdapter.setList(addressList);
						addressAdapter.notifyDataSetChanged();

					}

					@Override
					public void onServiceFail(String error) {

					}
				});
	}

	/**
	 * The tapped position indexes addressList, the same list the adapter shows. The chosen Address
	 * goes back to the caller as the "address" extra with RESULT_OK, and the screen closes.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

		Address address = addressList.get(position);
		
		Intent intent = new Intent();
		intent.putExtra("address", address);
		setResult(RESULT_OK,intent);
		finish();
	}

	/**
	 * Called from the adapter with the row's address id. On success the list is reloaded so the
	 * default marking follows the server; on failure the server's error text is shown as a toast.
	 */
	@Override
	public void setDefaultAddress(String addressId) {
		
		ApiService.addressSetDefault(context, addressId, new XHttpResponse(this, "设置默认地址") {
			
			@Override
			public void onServiceSuccess(String response) {
				
				XToast.show(context, "设置默认地址成功");
				
				initAddressList();
			}
			
			@Override
			public void onServiceFail(String error) {
				
				XToast.show(context, error);
			}
		});
		
	}
}
