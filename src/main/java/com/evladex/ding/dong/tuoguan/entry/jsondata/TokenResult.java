package com.evladex.ding.dong.tuoguan.entry.jsondata;

import com.evladex.ding.dong.tuoguan.entry.Token;
import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

public class TokenResult extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private Token data;

    public Token getData() {
        return data;
    }

    public void setData(Token data) {
        this.data = data;
    }
}
