package com.evladex.ding.dong.tuoguan.entry.interest;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class GoodResult extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private List<Good> data;

    public List<Good> getData() {
        return data;
    }

    public void setData(List<Good> data) {
        this.data = data;
    }
}
