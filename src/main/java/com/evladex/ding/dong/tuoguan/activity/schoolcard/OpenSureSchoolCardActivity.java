/*
 * Confirmation screen opened after the card reactivation request succeeds; it offers a back button
 * and a way on to InfoSchoolCardActivity.
 */
package com.evladex.ding.dong.tuoguan.activity.schoolcard;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;

public class OpenSureSchoolCardActivity extends BaseAnnotationActivity {
	
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	
	@OnClick(R.id.back)
	public void back(View v){
		finish();
	}
	
	@OnClick(R.id.linkKefu)
	public void linkKefu(View v){
	}
	
	@OnClick(R.id.queryOrder)
	public void queryOrder(View v){
		// Opens InfoSchoolCardActivity through the base activity's startBActivitySimple helper.
		startBActivitySimple(InfoSchoolCardActivity.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolcard_open_sure);
	}
}
