/*
 * Shows the selected child's school card details as the registration step for opening or reissuing
 * a card. onCreate defaults to the user's first child, and initData fetches its card info into
 * cci, which resetView copies into the views. With two or more children, the name row opens a
 * picker that reloads the data for the chosen child. sure hands cci to the address screen as the
 * "cci" extra.
 */
package com.evladex.ding.dong.tuoguan.activity.schoolcard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.adapter.ChildSelectAdapter;
import com.evladex.ding.dong.tuoguan.entry.Children;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.ChildCardInfo;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.ChildCardInfoResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

public class OpenSchoolCardActivity extends BaseAnnotationActivity {

	@ViewInject(R.id.cityTv)
	private TextView cityTv;
	@ViewInject(R.id.districtTv)
	private TextView districtTv;
	@ViewInject(R.id.provinceTv)
	private TextView provinceTv;
	@ViewInject(R.id.schoolTv)
	private TextView schoolTv;
	@ViewInject(R.id.schoolHuiTV)
	private TextView schoolHuiTV;
	@ViewInject(R.id.classTv)
	private TextView classTv;
	/**
	 * phoneTv is bound to the moneyTv view and receives cci's phone number.
	 */
	@ViewInject(R.id.moneyTv)
	private TextView phoneTv;
	@ViewInject(R.id.nameTv)
	private TextView nameTv;
	@ViewInject(R.id.arrow1)
	private View arrow1;

	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	@OnClick(R.id.btnSure)
	public void sure(View v) {
		// cci goes over as a Serializable extra; it is null until initData has succeeded, and
		// after a failed load, so nothing is started then.
		if (cci == null) {
			return;
		}
		Intent intent = new Intent(this, OpenSchoolAddressActivity.class);
		intent.putExtra("cci", cci);
		startActivity(intent);
	}

	@OnClick(R.id.childNameLayout)
	public void nameclick(View v) {
		showChildSelct();
	}

	private Children children;
	private ChildCardInfo cci;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_schoolcard);

		// With no children, initView and initData are skipped because both depend on children.
		if (App.user.getChildren() == null
				|| App.user.getChildren().size() == 0) {
			XToast.show(context, "当前用户角色无孩子信息，请确认信息");
			return;
		}
		children = App.user.getChildren().get(0);
		App.user.setDefaultChild(children);
		initView();
		initData();
	}

	private void initView() {
		titleTv.setText("开卡/补卡信息登记");

		// arrow1 is shown only when there are two or more children, matching showChildSelct, which
		// opens its picker only in that case.
		if (App.user.getChildren() == null
				|| App.user.getChildren().size() == 0) {
			arrow1.setVisibility(View.INVISIBLE);
			return;
		}
		if (App.user.getChildren().size() == 1) {
			arrow1.setVisibility(View.INVISIBLE);
		} else {
			arrow1.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		ApiService.getCardBindChildInfo(context, children.getSid(),
				new XHttpResponse(this, "获取校园卡信息") {

					@Override
					public void onServiceSuccess(String response) {
						ChildCardInfoResult result = GsonUtils.fromJson(
								response, ChildCardInfoResult.class);
						// cci is replaced by the response's data, and resetView fills every field
						// from it.
						cci = result.getData();
						resetView();
					}

					@Override
					public void onServiceFail(String errorMsg) {
						// The previous child's card info must not go on with the new child.
						cci = null;
						XToast.show(context, errorMsg);
					}
				});
	}

	private void showChildSelct() {
		if (App.user.getChildren() == null
				|| App.user.getChildren().size() == 0) {
			XToast.show(context, "当前用户角色无孩子信息，请确认信息");
			return;
		}

		// A single child is already selected by onCreate, so there is nothing to choose.
		if (App.user.getChildren().size() == 1) {
			return;
		}

		final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_child_select, null);
		roleDialog.setContentView(view);

		ListView listview = (ListView) view.findViewById(R.id.roleListView);
		ChildSelectAdapter adapter = new ChildSelectAdapter(context,
				App.user.getChildren());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				roleDialog.dismiss();
				// position indexes the same list the adapter displays, and the child becomes the
				// default before initData reloads.
				children=App.user.getChildren().get(position);
				App.user.setDefaultChild(children);
				initData();
			}
		});
		
		roleDialog.show();

	}

	protected void resetView() {
		nameTv.setText(cci.getSname());
		// The "" + prefix turns each value into a String, so a number is shown as text rather than
		// going to setText(int), which expects a resource id.
		provinceTv.setText("" + cci.getArea());
		cityTv.setText("" + cci.getCid());
		districtTv.setText("" + cci.getDid());
		// schoolTv joins the company and department names with no separator, while classTv shows
		// the department name alone.
		schoolTv.setText(cci.getComname() + cci.getDepname());
		classTv.setText(cci.getDepname());
		// schoolHuiTV is cleared on every load.
		schoolHuiTV.setText("");
		phoneTv.setText(cci.getPhone());
	}

}
