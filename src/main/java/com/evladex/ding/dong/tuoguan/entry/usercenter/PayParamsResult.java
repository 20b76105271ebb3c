package com.evladex.ding.dong.tuoguan.entry.usercenter;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

public class PayParamsResult extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
