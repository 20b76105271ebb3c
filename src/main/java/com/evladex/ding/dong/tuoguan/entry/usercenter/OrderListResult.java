package com.evladex.ding.dong.tuoguan.entry.usercenter;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class OrderListResult extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private List<Order> data;

    public List<Order> getData() {
        return data;
    }

    public void setData(List<Order> data) {
        this.data = data;
    }
}
