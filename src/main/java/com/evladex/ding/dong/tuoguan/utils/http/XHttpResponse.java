/*
 * Base class for a network request's callbacks. It keeps the Context and tag it was built with,
 * and subclasses supply the success and failure handlers. A token error or an unregistered account
 * falls back to onServiceFail with a fixed message unless the subclass overrides it.
 */
package com.evladex.ding.dong.tuoguan.utils.http;

import android.content.Context;

/**
 * 网络请求回调，回调在主线程执行
 */
public abstract class XHttpResponse {

    private final Context context;
    private final String tag;

    public XHttpResponse(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    /**
     * These two accessors are package-private, so only classes in this package can read the
     * context and the tag.
     */
    Context requestContext() {
        return context;
    }

    String requestTag() {
        return tag;
    }

    /** json: 服务器返回的完整内容 */
    public abstract void onServiceSuccess(String json);

    /** msg: 提示给用户的错误信息 */
    public abstract void onServiceFail(String msg);

    /** token 缺失或过期 */
    public void onServiceTokenError() {
        onServiceFail("登录已过期，请重新登录");
    }

    /** 帐号需先通过卡号注册 */
    public void onServicePreRegister() {
        onServiceFail("帐号尚未注册");
    }
}
