package com.evladex.ding.dong.tuoguan.utils.http;

/**
 * 服务器返回的公共部分：code 0 成功，1 失败，2 token 错误，3 需先注册
 */
public class ParentResult {

    private int code;
    private String errmsg;

    public int getCode() {
        return code;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
