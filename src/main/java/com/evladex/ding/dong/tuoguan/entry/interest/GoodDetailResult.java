package com.evladex.ding.dong.tuoguan.entry.interest;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

public class GoodDetailResult extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private GoodDetail data;

    public GoodDetail getData() {
        return data;
    }

    public void setData(GoodDetail data) {
        this.data = data;
    }
}
