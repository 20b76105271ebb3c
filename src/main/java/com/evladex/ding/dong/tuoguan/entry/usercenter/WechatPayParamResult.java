package com.evladex.ding.dong.tuoguan.entry.usercenter;

import com.evladex.ding.dong.tuoguan.entry.WxPayData;
import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

public class WechatPayParamResult extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private WxPayData data;

    public WxPayData getData() {
        return data;
    }

    public void setData(WxPayData data) {
        this.data = data;
    }
}
