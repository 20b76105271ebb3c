/*
 * Registers the device with JPush under an alias built from a user id, and the second method sends
 * a tag set in the same call. Both methods turn hyphens into underscores before calling JPush.
 * Both pass an anonymous callback that only logs the result code and alias, so a failed
 * registration does not change the app's state.
 */
package com.evladex.ding.dong.tuoguan.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.evladex.ding.dong.tuoguan.activity.BaseActivity;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;

import java.util.Set;

public class XPushUtils {

    public static void setJPushAlias(Context context, String userId){
        XLog.logd("setJPushAlias");
        // Example: user id "a-b-c" becomes alias "a_b_c"; a null userId throws
        // NullPointerException here before JPush is called.
        String alias = userId.replace("-", "_");//当前设备别名
        JPushInterface.setAlias(context, alias, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String arg1, Set<String> arg2) {
                // Both branches log the same text; code 0 means success, and any other code shows
                // up only in the log.
                if (code == 0) {
                    XLog.logi("setAlias code=" + code + ",arg1=" + arg1);
                } else {
                    XLog.logi("setAlias code=" + code + ",arg1=" + arg1);
                }
            }
        });
    }

    public static void setJPushAliasTag(BaseActivity context, String userid, Set<String> tags){
        XLog.logd("setJPushAliasTag");
        // Same hyphen-to-underscore mapping as setJPushAlias, so both methods register a given
        // user under the same alias.
        String alias = userid.replace("-", "_");//当前设备别名
        XLog.logi("alias="+alias);
        // Alias and tags go to JPush together, and the callback logs the outcome without retrying
        // on a non-zero code.
        JPushInterface.setAliasAndTags(context, alias, tags, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String arg1, Set<String> arg2) {
                if (code == 0) {
                    XLog.logi("setAlias code=" + code + ",arg1=" + arg1);
                } else {
                    XLog.logi("setAlias code=" + code + ",arg1=" + arg1);
                }
            }
        });
    }

}
