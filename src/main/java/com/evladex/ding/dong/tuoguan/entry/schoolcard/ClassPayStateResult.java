package com.evladex.ding.dong.tuoguan.entry.schoolcard;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

public class ClassPayStateResult extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private ClsPayStateList data;

    public ClsPayStateList getData() {
        return data;
    }

    public void setData(ClsPayStateList data) {
        this.data = data;
    }
}
