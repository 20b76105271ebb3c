package com.evladex.ding.dong.tuoguan.entry.schoolcard;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class ChildBalanceInfoResult extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private List<ChildBalanceInfo> data;

    public List<ChildBalanceInfo> getData() {
        return data;
    }

    public void setData(List<ChildBalanceInfo> data) {
        this.data = data;
    }
}
