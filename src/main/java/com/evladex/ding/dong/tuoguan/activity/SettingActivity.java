/*
 * Settings screen with a back button and two rows: one opens AboutActivity and one opens
 * PushSettingActivity, each through startBActivitySimple. Click handlers are bound with the
 * OnClick annotation, and the title is set in initView after setContentView.
 */
package com.evladex.ding.dong.tuoguan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;

public class SettingActivity extends BaseAnnotationActivity {
    @ViewInject(R.id.titleTv)
    private TextView titleTv;

    /**
     * Closes this screen with finish.
     */
    @OnClick(R.id.backIV)
    public void back(View view) {
        finish();
    }

    @OnClick(R.id.aboutLayout)
    public void about(View view) {
        XLog.logd("about");
        startBActivitySimple(AboutActivity.class);
    }

    @OnClick(R.id.messageSettingLayout)
    public void messageSetting(View view) {
        XLog.logd("msg setting");
        startBActivitySimple(PushSettingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        titleTv.setText("设置");
    }
}
