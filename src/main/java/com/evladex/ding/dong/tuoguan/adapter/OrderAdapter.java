/*
 * Renders a list of orders, one row per order, each with a shop name and state header, a nested
 * list of its goods rebuilt on every bind, a summary line and up to two buttons. getView binds an
 * Order to a possibly recycled row, then picks which buttons show and what they say from the
 * order's state code. Button clicks read the Order back from the button's tag and forward it to
 * the OrderAdapterInterface given through setListener. The host screen then handles paying,
 * signing, reviewing or deleting the order.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.usercenter.Order;
import com.evladex.ding.dong.tuoguan.entry.usercenter.OrderGood;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private List<Order> list;
	private Context context;

	private LayoutInflater inflater;

	/**
	 * Read when a button is clicked, not when the row is bound, so a listener set after rows are
	 * drawn still gets clicks. While it is null, clicks do nothing.
	 */
	private OrderAdapterInterface listener;

	public OrderAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference; the host must call notifyDataSetChanged for the list view to
	 * redraw with the new orders.
	 */
	public void setList(List<Order> list) {
		this.list = list;
	}

	public void setListener(OrderAdapterInterface listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setList is called.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_order, null);
			holder.linkShopTv = (TextView) convertView
					.findViewById(R.id.textView3);
			holder.infoTv = (TextView) convertView.findViewById(R.id.infoTv);
			holder.goodlayout = (LinearLayout) convertView
					.findViewById(R.id.goodlayout);
			holder.shopNameTv = (TextView) convertView
					.findViewById(R.id.textView1);
			holder.stateTv = (TextView) convertView.findViewById(R.id.rolename);
			holder.actionTv = (TextView) convertView.findViewById(R.id.button1);
			holder.cancelTv = (TextView) convertView.findViewById(R.id.button2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Order order = list.get(position);
		// A recycled row still holds the previous order's goods views, so they are removed before
		// this order's goods are added.
		holder.goodlayout.removeAllViews();
		String count = String.valueOf(order.getOrderGoodCount());
		String price = order.getTotalprice();
		// Shows the goods count and the total price string as received, with a note that shipping
		// is not included.
		holder.infoTv.setText("共" + count + "件商品，合计：￥" + price + "（不含运费）");

		holder.stateTv.setText(order.getStatedesp());

		holder.shopNameTv.setText(order.getShopname());
		List<OrderGood> goods = order.getGoods();

		// getGoods must return a non-null list. Each good gets a newly inflated row appended to
		// goodlayout.
		int goodCount = goods.size();
		for (int i = 0; i < goodCount; i++) {
			View orderGoodView = inflater.inflate(R.layout.item_order_good,
					null);
			ImageView headView = (ImageView) orderGoodView
					.findViewById(R.id.imageView1);
			TextView nameTv = (TextView) orderGoodView
					.findViewById(R.id.textView1);
			TextView countTv = (TextView) orderGoodView
					.findViewById(R.id.rolename);
			TextView smallpriceTv = (TextView) orderGoodView
					.findViewById(R.id.textView3);
			TextView priceTv = (TextView) orderGoodView
					.findViewById(R.id.textView4);
			holder.goodlayout.addView(orderGoodView);
			OrderGood good = goods.get(i);
			nameTv.setText(good.getTitle());
			countTv.setText("x" + good.getNum());

			// The price is shown in two parts: the integer part in priceTv and a two-digit
			// fraction in smallpriceTv. For a curprice of 12.5 the format gives 12.50, so priceTv
			// shows 12 and smallpriceTv shows .50.
			DecimalFormat fnum = new DecimalFormat("##0.00");
			String prices = fnum.format(good.getCurprice());

			priceTv.setText(""+(int)good.getCurprice());

			XLog.loge("prices="+prices);
			// The dot is escaped because split takes a regular expression; 12.50 splits into 12
			// and 50.
			String[] split = prices.split("\\.");
			XLog.loge("split="+split);
			XLog.loge("split.length="+split.length);
			String smallprice = "00";
			// If the formatted text does not split into exactly two parts, the fraction shows 00.
			if (split.length == 2) {
				smallprice = split[1];
			}
			smallpriceTv.setText("." + smallprice);
			ImageLoader imageLoader = ImageLoader.getInstance();

			imageLoader.displayImage(good.getLogo(), headView,
					App.getImageLoadOptions());
		}

		int statecode;
		statecode = order.getStatecode();

		// The order is stored on both buttons so the click handlers act on the order this row
		// shows now, even after the row has been recycled for another order.
		holder.actionTv.setTag(order);
		holder.cancelTv.setTag(order);
		// State codes map to buttons: 0 shows only cancel; 1 and 2 show cancel plus pay now or pay
		// again; 6 shows only confirm receipt; 7 shows only write a review; 3, 4, 5 and 8 show
		// neither button.
		switch (statecode) {
		case 0:
			holder.cancelTv.setVisibility(View.VISIBLE);
			holder.actionTv.setVisibility(View.GONE);

			holder.cancelTv.setText("取消订单");
			holder.actionTv.setText("");
			break;
		case 1:
			holder.cancelTv.setVisibility(View.VISIBLE);
			holder.actionTv.setVisibility(View.VISIBLE);
			holder.cancelTv.setText("取消订单");
			holder.actionTv.setText("立即支付");
			break;
		case 2:
			holder.cancelTv.setVisibility(View.VISIBLE);
			holder.actionTv.setVisibility(View.VISIBLE);
			holder.cancelTv.setText("取消订单");
			holder.actionTv.setText("重新支付");
			break;
		case 3:
			holder.cancelTv.setVisibility(View.GONE);
			holder.actionTv.setVisibility(View.GONE);

			holder.cancelTv.setText("取消订单");
			holder.actionTv.setText("");
			break;
		case 4:
			holder.cancelTv.setVisibility(View.GONE);
			holder.actionTv.setVisibility(View.GONE);

			holder.cancelTv.setText("取消订单");
			holder.actionTv.setText("");
			break;
		case 5:
			holder.cancelTv.setVisibility(View.GONE);
			holder.actionTv.setVisibility(View.GONE);

			holder.cancelTv.setText("取消订单");
			holder.actionTv.setText("");
			break;
		case 6:
			holder.cancelTv.setVisibility(View.GONE);
			holder.actionTv.setVisibility(View.VISIBLE);
			holder.cancelTv.setText("取消订单");
			holder.actionTv.setText("确认签收");
			break;
		case 7:
			// The action button's parent must be a RelativeLayout, because its layout params are
			// cast to RelativeLayout.LayoutParams before the right-align rule is added.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.actionTv
					.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			holder.actionTv.setLayoutParams(params);
			holder.cancelTv.setVisibility(View.GONE);
			holder.actionTv.setVisibility(View.VISIBLE);
			holder.cancelTv.setText("取消订单");
			holder.actionTv.setText("去评价");
			break;
		case 8:
			holder.cancelTv.setVisibility(View.GONE);
			holder.actionTv.setVisibility(View.GONE);

			holder.cancelTv.setText("取消订单");
			holder.actionTv.setText("");
			break;
		}

		holder.actionTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Order order = (Order) v.getTag();
				if (listener != null) {
					int statecode;
					statecode = order.getStatecode();

					// Dispatch follows the same codes as the switch above: 1 and 2 pay, 6 signs, 7
					// reviews, and any other code does nothing.
					if (statecode == 1 || statecode == 2) {
						listener.orderPay(order);
					}
					if (statecode == 6) {
						listener.orderSign(order);
					}
					if (statecode == 7) {
						listener.orderCommnet(order);
					}
				}
			}
		});

		// The cancel button always reports orderDelete, whatever the order's state.
		holder.cancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Order order = (Order) v.getTag();
				if (listener != null) {
					listener.orderDelete(order);
				}
			}
		});

		return convertView;
	}

	/**
	 * Callbacks for the row buttons; each receives the Order of the tapped row.
	 */
	public interface OrderAdapterInterface {
		void orderPay(Order order);

		void orderSign(Order order);

		void orderCommnet(Order order);

		void orderDelete(Order order);
	}

	static class ViewHolder {
		TextView linkShopTv;
		private TextView shopNameTv;
		private TextView stateTv;
		LinearLayout goodlayout;
		TextView infoTv;
		TextView actionTv;
		TextView cancelTv;
	}
}
