package com.evladex.ding.dong.tuoguan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evladex.ding.dong.tuoguan.entry.WxPayData;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.google.gson.Gson;

import billing.Billing;

/**
 * Base for the pay screens. Each channel answers later on the main thread: Alipay and UnionPay
 * through onActionSuccess/onActionFail, WeChat through the "com.beelve.tuoguan.wx.pay.result"
 * broadcast (int extra "wx_pay_result_code", 0 ok, -1 fail) that the subclasses listen for; on 0
 * this base also calls onActionSuccess, because the subclasses do nothing on 0.
 */
public abstract class BasePayActivity extends BaseAnnotationActivity {

    private Handler payHandler = new Handler(Looper.getMainLooper());

    protected void doStartAlipay(final String orderInfo) {
        XLog.logd("alipay " + orderInfo);
        payHandler.post(new Runnable() {
            @Override
            public void run() {
                answer(Billing.channel.pay(Billing.ALIPAY, orderInfo));
            }
        });
    }

    protected void doStartUnionPayPlugin(Context ctx, final String tn, String mode) {
        XLog.logd("unionpay " + tn + " mode " + mode);
        payHandler.post(new Runnable() {
            @Override
            public void run() {
                answer(Billing.channel.pay(Billing.UNIONPAY, tn));
            }
        });
    }

    protected void doStartWXpay(WxPayData data) {
        final String order = new Gson().toJson(data);
        XLog.logd("wxpay " + order);
        payHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean paid = Billing.channel.pay(Billing.WXPAY, order);
                Intent intent = new Intent("com.beelve.tuoguan.wx.pay.result");
                intent.setPackage(getPackageName());
                intent.putExtra("wx_pay_result_code", paid ? 0 : -1);
                sendBroadcast(intent);
                if (paid) {
                    onActionSuccess();
                }
            }
        });
    }

    private void answer(boolean paid) {
        if (paid) {
            onActionSuccess();
        } else {
            onActionFail();
        }
    }

    protected void onActionSuccess() {
        XToast.show(context, "支付成功");
    }

    protected void onActionFail() {
    }
}
