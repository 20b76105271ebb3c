package com.evladex.ding.dong.tuoguan.entry.jsondata;

import com.evladex.ding.dong.tuoguan.entry.Bill;
import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class BillResult extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private List<Bill> data;

    public List<Bill> getData() {
        return data;
    }

    public void setData(List<Bill> data) {
        this.data = data;
    }
}
