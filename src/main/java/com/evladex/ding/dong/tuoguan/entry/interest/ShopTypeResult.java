package com.evladex.ding.dong.tuoguan.entry.interest;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class ShopTypeResult extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private List<ShopType> data;

    public List<ShopType> getData() {
        return data;
    }

    public void setData(List<ShopType> data) {
        this.data = data;
    }
}
