package com.evladex.ding.dong.tuoguan.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.activity.MainActivity;
import com.evladex.ding.dong.tuoguan.activity.WelcomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives the push service's "notification opened" broadcast and starts MainActivity with the
 * message's "module", which opens that module's page. With no user loaded (the app's process has
 * ended since the login) it starts the app as the launcher does, with the stored login.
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
        Intent main = new Intent(context, App.user == null ? WelcomeActivity.class : MainActivity.class);
        main.putExtra("module", module);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(main);
    }
}
