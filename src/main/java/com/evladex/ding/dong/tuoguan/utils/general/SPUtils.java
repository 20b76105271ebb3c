package com.evladex.ding.dong.tuoguan.utils.general;

import android.content.Context;
import android.content.SharedPreferences;

import com.evladex.ding.dong.tuoguan.entry.AdInfo;
import com.evladex.ding.dong.tuoguan.entry.LoginInfo;
import com.evladex.ding.dong.tuoguan.entry.Token;
import com.google.gson.Gson;

/**
 * Stores the token, the login credentials and the ad info as JSON strings in the
 * SharedPreferences file "tuoguan" (keys "token", "loginInfo", "adInfo").
 * Each getter returns null when nothing is stored.
 */
public class SPUtils {

    private static final String SP_NAME = "tuoguan";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_LOGIN_INFO = "loginInfo";
    private static final String KEY_AD_INFO = "adInfo";

    private static final Gson gson = new Gson();

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, Object value) {
        sp(context).edit().putString(key, gson.toJson(value)).apply();
    }

    private static <T> T get(Context context, String key, Class<T> cls) {
        String json = sp(context).getString(key, null);
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, cls);
    }

    public static Token getToken(Context context) {
        return get(context, KEY_TOKEN, Token.class);
    }

    public static void saveToken(Token token, Context context) {
        put(context, KEY_TOKEN, token);
    }

    public static LoginInfo getLoginInfo(Context context) {
        return get(context, KEY_LOGIN_INFO, LoginInfo.class);
    }

    public static void saveLoginInfo(LoginInfo info, Context context) {
        put(context, KEY_LOGIN_INFO, info);
    }

    /** 退出登录：删除保存的账号密码 */
    public static void clearUserLoginInfo(Context context) {
        sp(context).edit().remove(KEY_LOGIN_INFO).apply();
    }

    public static AdInfo getAdInfo(Context context) {
        return get(context, KEY_AD_INFO, AdInfo.class);
    }
}
