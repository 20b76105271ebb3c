package com.evladex.ding.dong.tuoguan.entry.interest;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class ShopListResult extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private List<Shop> data;

    public List<Shop> getData() {
        return data;
    }

    public void setData(List<Shop> data) {
        this.data = data;
    }
}
