package com.evladex.ding.dong.tuoguan.entry.usercenter;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class AddressListResult extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private List<Address> data;

    public List<Address> getData() {
        return data;
    }

    public void setData(List<Address> data) {
        this.data = data;
    }
}
