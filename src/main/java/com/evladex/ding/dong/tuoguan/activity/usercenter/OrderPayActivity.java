/*
 * Shows an order that arrives in the launching intent under "order", lets the user pick one of two
 * payment modes in a dialog, then asks the server for payment parameters for that order and mode
 * and passes them to the base class's payment starters. The dialog's confirm button stores the
 * chosen mode in payMode before calling getOrderParams, and the response handler reads the same
 * field to decide which starter to run. When the base class reports success, the screen sets
 * RESULT_OK and closes.
 */
package com.evladex.ding.dong.tuoguan.activity.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BasePayActivity;
import com.evladex.ding.dong.tuoguan.entry.usercenter.Order;
import com.evladex.ding.dong.tuoguan.entry.usercenter.OrderGood;
import com.evladex.ding.dong.tuoguan.entry.usercenter.PayParamsResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

import java.text.DecimalFormat;

public class OrderPayActivity extends BasePayActivity {
	@ViewInject(R.id.rolename)
	private TextView payStateTv;
	@ViewInject(R.id.textView3)
	private TextView timeTv;
	@ViewInject(R.id.textView1)
	private TextView orderNoTv;// 订单编号
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.nameTv)
	private TextView nameTv;
	@ViewInject(R.id.addressTv)
	private TextView addressTv;
	@ViewInject(R.id.textView4)
	private TextView priceTv;
	@ViewInject(R.id.textView5)
	private TextView countTv;
	@ViewInject(R.id.textView7)
	private TextView totalPriceTv;
	@ViewInject(R.id.textView6)
	private TextView youhuiTv;


	@OnClick(R.id.goBack)
	public void back(View view) {
		finish();
	}

	@OnClick(R.id.payOrderBtn)
	public void pay(View view) {
		showPaySelectDialog();
	}
	/**
	 * Read once in onCreate before setContentView; initView and getOrderParams both rely on it
	 * being non-null.
	 */
	private Order order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		order = (Order) getIntent().getSerializableExtra("order");
		setContentView(R.layout.activity_order_pay);
		initView();
	}

	private void initView() {
		titleTv.setText("继续支付");
	
		// Only the first good is shown, so the order must carry at least one good or get(0)
		// throws.
		OrderGood good = order.getGoods().get(0);
		orderNoTv.setText("订单编号:" + order.getOrderid());
		payStateTv.setText(order.getStatedesp());
		
		nameTv.setText(order.getShopname());
		addressTv.setText("收货地址:暂无此字段");

		// The total is concatenated as the getter returns it, while the unit price below goes
		// through the two-decimal format.
		totalPriceTv.setText("￥" + order.getTotalprice());
		youhuiTv.setText("无此字段");
		
		// "##0.00" always keeps two decimals and at least one integer digit: 5 becomes "5.00" and
		// 0.5 becomes "0.50".
		DecimalFormat fnum = new DecimalFormat("##0.00");
		priceTv.setText("￥" + fnum.format(good.getCurprice()));
		countTv.setText(good.getNum() + "");
	}

	/**
	 * Builds the payment-mode dialog, wires its two checkboxes and confirm button, sizes it and
	 * shows it; nothing is paid until the confirm button is pressed.
	 */
	public void showPaySelectDialog() {
		final Dialog dialog = new Dialog(this, R.style.DialogTheme);
		final LayoutInflater inflater = LayoutInflater.from(this);
		final View v = inflater.inflate(R.layout.dialog_pay_select, null);
		dialog.setContentView(v);

		final CheckBox alipayCB = (CheckBox) v.findViewById(R.id.alipayCB);
		final CheckBox unipayCB = (CheckBox) v.findViewById(R.id.unipayCB);

		alipayCB.setChecked(true);

		// Each listener sets the other box to the opposite of the clicked box's new state, keeping
		// the two boxes exclusive: unchecking alipayCB checks unipayCB.
		alipayCB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				unipayCB.setChecked(!alipayCB.isChecked());

			}
		});
		unipayCB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				alipayCB.setChecked(!unipayCB.isChecked());

			}
		});
		v.findViewById(R.id.sureBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// If neither box is checked, a toast is shown and the dialog stays open.
				if (!alipayCB.isChecked() && !unipayCB.isChecked()) {
					XToast.show(context, "请选择支付方式");
				} else {
					dialog.dismiss();
					// Mode "0" stands for alipayCB and "1" for unipayCB; these strings are sent to
					// the server and tested again in the response.
					if (alipayCB.isChecked()) {
						payMode = "0";
					}
					if (unipayCB.isChecked()) {
						payMode = "1";
					}
					getOrderParams();
				}
			}
		});
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// The dialog takes 80% of the screen width; on a 1080-pixel-wide display that is 864.
		lp.width = (int) (width * 0.8); // 宽度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Set only by the dialog's confirm handler and read by getOrderParams and its response
	 * callback.
	 */
	private String payMode;

	/**
	 * Sends the order id and payMode to the server; on success the response is parsed as
	 * PayParamsResult and its data string is handed on unchanged as the payment parameters.
	 */
	protected void getOrderParams() {
		ApiService.getInterestOrderPayParams(context, order.getOrderid(), payMode,
				new XHttpResponse(OrderPayActivity.this, "获取支付参数") {

					@Override
					public void onServiceSuccess(String response) {

						PayParamsResult result = GsonUtils.fromJson(response,
								PayParamsResult.class);

						String params = result.getData();
						// The mode picks the starter: "0" goes to doStartAlipay, and "1" goes to
						// the plugin starter, which also receives the fixed "01".
						if (payMode.equals("0")) {// 支付宝支付
							doStartAlipay(params);
						}
						if (payMode.equals("1")) {// 银联支付
							
							doStartUnionPayPlugin(context, params, "01");
						}
					}

					@Override
					public void onServiceFail(String error) {

					}
				});
	}

	@Override
	protected void onActionFail() {
		super.onActionFail();
		XLog.loge("支付失败");
	}

	/**
	 * After the base handling, RESULT_OK is set so that a caller that started this screen for a
	 * result receives it, and then the screen finishes.
	 */
	@Override
	protected void onActionSuccess() {
		super.onActionSuccess();
		XLog.logi("支付成功");

		setResult(RESULT_OK);
		finish();
	}
}
