package com.evladex.ding.dong.tuoguan.utils.gson;

import com.google.gson.Gson;

/**
 * Thin wrapper on Gson. fromJson throws JsonSyntaxException on malformed input.
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
