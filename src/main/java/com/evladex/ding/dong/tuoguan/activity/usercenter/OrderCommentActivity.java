/*
 * Lets the user write a comment on one order and submit it. onCreate reads the order passed under
 * the "order" extra before building the view. initView shows the first good's image and title, and
 * submit sends the text with the order id, closing the screen on success. The order must be in the
 * intent, since both initView and submit read it.
 */
package com.evladex.ding.dong.tuoguan.activity.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.entry.usercenter.Order;
import com.evladex.ding.dong.tuoguan.entry.usercenter.OrderGood;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderCommentActivity extends BaseAnnotationActivity {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	@ViewInject(R.id.imageView1)
	private ImageView headIv;

	@ViewInject(R.id.textView1)
	private TextView nameTv;

	@ViewInject(R.id.contentEt)
	private EditText contentEt;

	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}

	private Order order;

	@OnClick(R.id.submitBtn)
	public void submit(View view) {
		String content = contentEt.getText().toString();
		// Empty text is rejected with a notice and nothing is sent. Text made only of spaces still
		// passes this check.
		if (content.length() == 0) {
			XToast.show(context, "请填写评论");
		} else {
			ApiService.submitInterestGoodCommentAdd(context, order.getOrderid(), "5", content, new XHttpResponse(context, "订单评论") {

				@Override
				public void onServiceSuccess(String response) {
					XToast.show(context, "提交评论成功");
					finish();
				}

				@Override
				public void onServiceFail(String error) {
					XToast.show(context, "提交评论失败");
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initView, which needs the order to fill the header.
		order = (Order) getIntent().getSerializableExtra("order");
		setContentView(R.layout.activity_order_comment);
		initView();
	}

	private void initView() {
		titleTv.setText("订单评价");
		// With no goods, the header image and name stay empty, but the title has already been set.
		List<OrderGood> goods = order.getGoods();
		if (goods == null || goods.size() == 0) {
			return;
		}
		OrderGood good = goods.get(0);
		ImageLoader.getInstance().displayImage(good.getLogo(), headIv, App.getImageLoadOptions());
		nameTv.setText(good.getTitle());
	}

}
