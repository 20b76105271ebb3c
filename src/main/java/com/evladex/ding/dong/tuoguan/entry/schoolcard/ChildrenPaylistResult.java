package com.evladex.ding.dong.tuoguan.entry.schoolcard;

import com.evladex.ding.dong.tuoguan.entry.PayList;
import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

public class ChildrenPaylistResult extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private PayList data;

    public PayList getData() {
        return data;
    }

    public void setData(PayList data) {
        this.data = data;
    }
}
