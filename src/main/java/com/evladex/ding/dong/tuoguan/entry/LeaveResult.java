package com.evladex.ding.dong.tuoguan.entry;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class LeaveResult extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private List<Leave> data;

    public List<Leave> getData() {
        return data;
    }

    public void setData(List<Leave> data) {
        this.data = data;
    }
}
