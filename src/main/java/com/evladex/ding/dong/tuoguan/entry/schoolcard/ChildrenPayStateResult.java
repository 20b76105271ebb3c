package com.evladex.ding.dong.tuoguan.entry.schoolcard;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

public class ChildrenPayStateResult extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private CldPayStateList data;

    public CldPayStateList getData() {
        return data;
    }

    public void setData(CldPayStateList data) {
        this.data = data;
    }
}
