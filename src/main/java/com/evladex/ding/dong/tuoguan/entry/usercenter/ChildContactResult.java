/*
 * Adds a list of ChildContact entries as the data payload on top of ParentResult; data stays null
 * until setData stores one.
 */
package com.evladex.ding.dong.tuoguan.entry.usercenter;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class ChildContactResult extends ParentResult {
    private List<ChildContact> data;

    public List<ChildContact> getData() {
        return data;
    }

    public void setData(List<ChildContact> data) {
        this.data = data;
    }
}
