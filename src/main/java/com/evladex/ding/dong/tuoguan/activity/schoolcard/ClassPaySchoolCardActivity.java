/*
 * Shows a class bill passed in as the classBillNote extra and lets the user pay its total by
 * Alipay or WeChat Pay. onCreate pairs each pay info of the bill with a pay item by costid into
 * four parallel lists, flattens the payinfo entries of every info into allpayinfo, builds one row
 * per matched pair and registers a receiver for WeChat pay results. Both pay buttons send the bill
 * money, a pay type, the includeCall flag and allpayinfo as JSON, then pass the returned
 * parameters to the start methods of BasePayActivity. Success broadcasts a pay result, returns
 * RESULT_OK and closes; failure shows a toast.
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

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BasePayActivity;
import com.evladex.ding.dong.tuoguan.entry.ClassPayInfo;
import com.evladex.ding.dong.tuoguan.entry.ClassPayItem;
import com.evladex.ding.dong.tuoguan.entry.PayInfo;
import com.evladex.ding.dong.tuoguan.entry.WxPayData;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.ClassBillNote;
import com.evladex.ding.dong.tuoguan.entry.usercenter.AliPayParamResult;
import com.evladex.ding.dong.tuoguan.entry.usercenter.WechatPayParamResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.view.ClassPayInfoLinearLayout;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 班级缴费转帐
 */
public class ClassPaySchoolCardActivity extends BasePayActivity {
	@ViewInject(R.id.textTV)
	private TextView titleTv;
	@ViewInject(R.id.transferClassTv)
	private TextView classTv;
	@ViewInject(R.id.classPayListLayout)
	private LinearLayout classPayListView;

	@ViewInject(R.id.downIv)
	private ImageView downIv; // 下拉图标
	@ViewInject(R.id.leftIV)
	private ImageView backIv;
	@ViewInject(R.id.imgIV)
	private ImageView hide1Iv;
	@ViewInject(R.id.middleLayout)
	private View hide1View;
	@ViewInject(R.id.rightLayout)
	private View hide2View;

	@ViewInject(R.id.totalFeeTv)
	private TextView totalFeeTv;

	@OnClick(R.id.leftIV)
	public void back(View v) {
		finish();
	}

	/**
	 * Parallel lists filled in onCreate: entry i of each belongs to the same matched pair, and
	 * initClassPayInfoListView reads them by one index up to feename.size().
	 */
	private List<String> feename = new ArrayList<String>();
	private List<String> unitname = new ArrayList<String>();
	private List<ClassPayItem> payitems = new ArrayList<ClassPayItem>();
	private List<ClassPayInfo> payinfos = new ArrayList<ClassPayInfo>();
	private ClassBillNote clsBillNote;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setContentView; a missing extra leaves the screen empty and skips
		// registering the receiver.
		clsBillNote = (ClassBillNote) getIntent().getSerializableExtra(
				"classBillNote");
		setContentView(R.layout.activity_schoolcard_transfer);
		if (clsBillNote != null) {
			feename.clear();
			unitname.clear();
			// For each pay info, takes the first item with an equal costid. Infos with no matching
			// item add nothing, so feename can be shorter than the info list; payinfos keeps the
			// info of each matched item at the same index.
			for (int i = 0; i < clsBillNote.getClassPayInfoList().size(); i++) {
				for (int j = 0; j < clsBillNote.getClassPayItemList().size(); j++) {
					if (clsBillNote.getClassPayInfoList().get(i).getCostid()
							.equals(clsBillNote.getClassPayItemList().get(j)
									.getCostid())) {
						feename.add(clsBillNote.getClassPayItemList().get(j)
								.getCostname());
						unitname.add(clsBillNote.getClassPayItemList().get(j)
								.getPunit());
						payitems.add(clsBillNote.getClassPayItemList().get(j));
						payinfos.add(clsBillNote.getClassPayInfoList().get(i));
						// Checked after every add, so once any matched item is named 话费 the flag
						// stays 1 for the rest of the loop.
						if (feename.contains("话费")) {
							includeCall = 1;
						}
						// Stops at the first matching item, so when two items share a costid only
						// the first is used.
						break;
					}
				}
			}
			// Takes the entries of every pay info, matched or not; for example, two infos holding
			// 2 and 3 payinfo entries give five entries. This list is what both pay buttons send
			// as JSON.
			allpayinfo.clear();
			for (int i = 0; i < clsBillNote.getClassPayInfoList().size(); i++) {
				for (int j = 0; j < clsBillNote.getClassPayInfoList().get(i)
						.getPayinfo().size(); j++) {
					allpayinfo.add(clsBillNote.getClassPayInfoList().get(i)
							.getPayinfo().get(j));
				}
			}
			initView();
			IntentFilter filter = new IntentFilter();
			// The receiver hears only broadcasts carrying this action.
			filter.addAction("com.beelve.tuoguan.wx.pay.result");
			registerReceiver(wxpayResultReceiver, filter);
		} else {
			XToast.show(context, "当前用户角色无班级信息，请确认信息");
		}
	}

	/**
	 * Sent as 0 or 1 with each pay request; it starts at 0 and only onCreate can set it to 1.
	 */
	private int includeCall = 0; // 是否包含话费
	/**
	 * Formats with two decimals and at least one integer digit, e.g. 5.5 becomes 5.50 and 0.3
	 * becomes 0.30.
	 */
	private DecimalFormat fnum = new DecimalFormat("#0.00");
	private List<PayInfo> allpayinfo = new ArrayList<PayInfo>();

	@OnClick(R.id.alipayLayout)
	public void alipay(View v) {
		// Without a bill there is nothing to pay.
		if (clsBillNote == null) {
			return;
		}
		Gson gson = new Gson();
		XLog.logi("includeCall:" + includeCall + "  detailjson:"
				+ gson.toJson(allpayinfo));
		// The fourth argument is 0 here and 2 in weipay; besides the reply type, that is the only
		// difference between the two requests. The data string of the reply goes straight to
		// doStartAlipay.
		ApiService.getPhonePayParamsNew(context, App.user.getSid(),
				clsBillNote.getMoney(), 0, includeCall, gson.toJson(allpayinfo),
				new XHttpResponse(this, "获取电话支付参数") {
					@Override
					public void onServiceSuccess(String response) {
						XLog.logi("hh:  " + response);
						AliPayParamResult result = GsonUtils.fromJson(response,
								AliPayParamResult.class);
						String params = result.getData();
						doStartAlipay(params);
					}

					@Override
					public void onServiceFail(String error) {
						XToast.show(ClassPaySchoolCardActivity.this.context, error);
					}
				});
	}

	@OnClick(R.id.wxpayLayout)
	public void weipay(View v) {
		if (clsBillNote == null) {
			return;
		}
		Gson gson = new Gson();
		XLog.logi("includeCall:" + includeCall + "  detailjson:"
				+ gson.toJson(allpayinfo));
		ApiService.getPhonePayParamsNew(context, App.user.getSid(),
				clsBillNote.getMoney(), 2, includeCall, gson.toJson(allpayinfo),
				new XHttpResponse(this, "获取电话支付参数") {
					@Override
					public void onServiceSuccess(String response) {
						XLog.logi("hh:  " + response);
						WechatPayParamResult result = GsonUtils.fromJson(
								response, WechatPayParamResult.class);
						WxPayData params = result.getData();
						doStartWXpay(params);
					}

					@Override
					public void onServiceFail(String error) {

					}
				});
	}

	// 微信支付业务结果提示
	private BroadcastReceiver wxpayResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 100 is the default when the extra is absent, so it means the code was not passed at
			// all. 0 is left for the success path, and any other code counts as a failed payment.
			int id = intent.getIntExtra("wx_pay_result_code", 100);
			if (id == 100) {
				XToast.show(context, "支付返回码传递错误");
			} else if (id == 0) {
				// 应该是在支付成功的回调中关闭
			} else {
				onActionFail();
			}
		}
	};

	static final int request_transfer = 221;// 转帐

	private void initView() {
		titleTv.setText("转帐");
		hide1Iv.setVisibility(View.GONE);
		hide1View.setVisibility(View.GONE);
		hide2View.setVisibility(View.GONE);
		backIv.setImageResource(R.drawable.back);
		classTv.setText("为 " + clsBillNote.getDepname() + " 转帐");
		initClassPayInfoListView();
		// 总计
		totalFeeTv.setText("￥" + fnum.format(clsBillNote.getMoney()));
	}

	/**
	 * 班级缴费列表
	 */
	private void initClassPayInfoListView() {
		// Clears earlier rows so the list is rebuilt from empty.
		classPayListView.removeAllViews();
		ClassPayInfoLinearLayout classpayinfoview = null;
		for (int i = 0; i < feename.size(); i++) {
			classpayinfoview = new ClassPayInfoLinearLayout(context,
					payitems.get(i),
					clsBillNote.getClassStudentList(), payinfos.get(i));
			// The last row hides its divider; with three rows, only rows 0 and 1 show lineView.
			if (i == feename.size() - 1) {
				classpayinfoview.findViewById(R.id.lineView).setVisibility(
						View.GONE);
			} else {
				classpayinfoview.findViewById(R.id.lineView).setVisibility(
						View.VISIBLE);
			}
			classPayListView.addView(classpayinfoview);
		}
	}

	@Override
	protected void onActionSuccess() {
		super.onActionSuccess();
		XLog.logv("pay activity success");
		// Broadcasts the pay result action before returning RESULT_OK to the screen that started
		// this one.
		Intent intent1 = new Intent();
		intent1.setAction("com.beelve.tuoguan.pay.result");
		sendBroadcast(intent1);
		setResult(RESULT_OK, null);
		finish();
	}

	@Override
	protected void onActionFail() {
		super.onActionFail();
		XLog.loge("pay activity fail");
		showPayFailDialog();
	}

	private void showPayFailDialog() {
		XToast.show(this, "支付失败");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 接收器只在有账单信息时注册
		if (clsBillNote != null) {
			unregisterReceiver(wxpayResultReceiver);
		}
	}

}
