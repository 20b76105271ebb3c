/*
 * Shows six push-notification switches and keeps them in step with the server. onCreate sets up
 * the switches and loads the stored settings; each successful load replaces msgData and redraws
 * every switch, with handle_on for a value of 1 and handle_off otherwise. A tap sends that
 * switch's type with its flipped value, and a successful reply triggers a full reload. The icons
 * therefore change only once a later load succeeds, and a failed change shows the server's error
 * as a toast.
 */
package com.evladex.ding.dong.tuoguan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.MsgConfigs;
import com.evladex.ding.dong.tuoguan.entry.PushMsgData;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

public class PushSettingActivity extends BaseAnnotationActivity implements View.OnClickListener {
    /**
     * The six switches, ids msgCB to msgCB5; onClick maps each to the type name sent to the
     * server: record, notice, smallpaper, share, forum and order.
     */
    @ViewInject(R.id.msgCB)
    private ImageView recordCB;
    @ViewInject(R.id.msgCB1)
    private ImageView noticeCB;
    @ViewInject(R.id.msgCB2)
    private ImageView smallPagerCB;
    @ViewInject(R.id.msgCB3)
    private ImageView shareCB;
    @ViewInject(R.id.msgCB4)
    private ImageView forumCB;
    @ViewInject(R.id.msgCB5)
    private ImageView orderCB;

    @ViewInject(R.id.titleTv)
    private TextView titleTv;

    /**
     * Stays null until the first load succeeds; onClick ignores taps until then.
     */
    private PushMsgData msgData;

    @OnClick(R.id.backIV)
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);
        initView();
        initData();
    }

    private void initData() {
        // Runs from onCreate and again after each successful change; the fail and token-error
        // callbacks are empty, so a failed load leaves msgData and the switches as they were.
        ApiService.getUserMsgconfig(context, new XHttpResponse(this, "获取推送设置") {
            @Override
            public void onServiceSuccess(String response) {
                MsgConfigs result = GsonUtils.fromJson(response, MsgConfigs.class);
                msgData = result.getData();
                resetView();
            }

            @Override
            public void onServiceFail(String error) {
            }

            @Override
            public void onServiceTokenError() {

            }
        });
    }

    protected void resetView() {
        // Any value other than 1 shows the off handle; resetView reads msgData, which initData
        // sets just before calling it.
        recordCB.setImageResource(msgData.getRecord() == 1 ? R.drawable.handle_on
                : R.drawable.handle_off);
        recordCB.setImageResource(msgData.getRecord() == 1 ? R.drawable.handle_on
                : R.drawable.handle_off);
        noticeCB.setImageResource(msgData.getNotice() == 1 ? R.drawable.handle_on
                : R.drawable.handle_off);
        smallPagerCB.setImageResource(msgData.getSmallpaper() == 1 ? R.drawable.handle_on
                : R.drawable.handle_off);
        shareCB.setImageResource(msgData.getShare() == 1 ? R.drawable.handle_on
                : R.drawable.handle_off);
        forumCB.setImageResource(msgData.getForum() == 1 ? R.drawable.handle_on
                : R.drawable.handle_off);
        orderCB.setImageResource(msgData.getOrder() == 1 ? R.drawable.handle_on
                : R.drawable.handle_off);
    }

    private void initView() {
        titleTv.setText("消息提醒");
        recordCB.setOnClickListener(this);
        noticeCB.setOnClickListener(this);
        smallPagerCB.setOnClickListener(this);
        shareCB.setOnClickListener(this);
        forumCB.setOnClickListener(this);
        orderCB.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (msgData == null) {
            return;
        }
        String type = "";
        int state = 0;
        // The tapped view picks the type name and its current state from msgData; a state of 0 is
        // sent as "1", and any other value is sent as "0".
        switch (v.getId()) {
            case R.id.msgCB:
                type = "record";
                state = msgData.getRecord();
                break;
            case R.id.msgCB1:
                type = "notice";
                state = msgData.getNotice();
                break;
            case R.id.msgCB2:
                type = "smallpaper";
                state = msgData.getSmallpaper();
                break;
            case R.id.msgCB3:
                type = "share";
                state = msgData.getShare();
                break;
            case R.id.msgCB4:
                type = "forum";
                state = msgData.getForum();
                break;
            case R.id.msgCB5:
                type = "order";
                state = msgData.getOrder();
                break;
        }
        // 切换开关状态
        setMessagePush(type, (state == 0 ? "1" : "0"));
    }

    /**
     * The state goes to the server as the string "0" or "1"; on success initData reloads
     * everything, so the switches always show the server's stored values rather than the value
     * just sent.
     */
    public void setMessagePush(String type, String state) {
        ApiService.userMsgconfigSet(context, type, state, new XHttpResponse(this, "设置推送") {
            @Override
            public void onServiceSuccess(String response) {
                initData();
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(PushSettingActivity.this.context, error);
            }

            @Override
            public void onServiceTokenError() {

            }
        });
    }
}
