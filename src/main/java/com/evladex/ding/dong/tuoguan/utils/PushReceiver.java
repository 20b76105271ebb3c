package com.evladex.ding.dong.tuoguan.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evladex.ding.dong.tuoguan.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives the push service's "notification opened" broadcast and starts MainActivity with the
 * message's "module", which opens that module's page.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int module;
        try {
            module = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)).optInt("module", -1);
        } catch (JSONException e) {
            module = -1;
        }
        Intent main = new Intent(context, MainActivity.class);
        main.putExtra("module", module);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(main);
    }
}
