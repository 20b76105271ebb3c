package com.evladex.ding.dong.tuoguan.activity.usercenter;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;

import java.io.Serializable;

/**
 * The detail fields are not filled in this class. The buttons open the refund screen and, for the
 * order this screen was given, the comment screen.
 */
public class OrderDetailActivity extends BaseAnnotationActivity {

	@ViewInject(R.id.tuikuanTv)
	private TextView tuikuanTv;

	@ViewInject(R.id.textView1)
	private TextView orderNoTv;

	@ViewInject(R.id.rolename)
	private TextView payStateTv;

	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	@ViewInject(R.id.textView3)
	private TextView timeTv;

	@ViewInject(R.id.nameTv)
	private TextView nameTv;

	@ViewInject(R.id.textView4)
	private TextView priceTv;

	@ViewInject(R.id.textView5)
	private TextView countTv;

	@ViewInject(R.id.textView6)
	private TextView youhuiTv;

	@ViewInject(R.id.textView7)
	private TextView totalPriceTv;

	@ViewInject(R.id.addressTv)
	private TextView addressTv;

	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}

	@OnClick(R.id.tuikuanTv)
	public void tuikuan(View view) {
		startBActivitySimple(RefuseActivity.class);
	}

	/**
	 * The comment screen needs the order, so it gets the "order" extra this screen was opened with;
	 * without one the button does nothing.
	 */
	@OnClick(R.id.fankuiBtn)
	public void commentNow(View view) {
		Serializable order = getIntent().getSerializableExtra("order");
		if (order == null) {
			return;
		}
		Intent intent = new Intent(this, OrderCommentActivity.class);
		intent.putExtra("order", order);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initView();
	}

	private void initView() {
		// setFlags replaces the paint's whole flag set, so only the underline flag remains
		// afterwards.
		tuikuanTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

}
