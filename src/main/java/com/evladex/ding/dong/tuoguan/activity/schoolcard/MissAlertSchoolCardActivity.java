/*
 * Shows a warning before a school card is reported lost: onCreate sets the layout and the warning
 * title, the confirm button opens MissSchoolCardActivity through a helper of the base class, and
 * the back button closes this screen. It loads no data and keeps no state.
 */
package com.evladex.ding.dong.tuoguan.activity.schoolcard;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;

public class MissAlertSchoolCardActivity extends BaseAnnotationActivity {
	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	@OnClick(R.id.backIv)
	public void back(View v) {
		this.finish();
	}

	@OnClick(R.id.sureBtn)
	public void sureBtn(View v) {
		startBActivitySimple(MissSchoolCardActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_schoolcard_miss);
		titleTv.setText("挂失警告");
	}

}
