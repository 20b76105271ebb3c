package com.evladex.ding.dong.tuoguan.entry;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

/**
 * 通讯录
 */
public class ResultAddressBook extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private List<Contact> data;

    public List<Contact> getData() {
        return data;
    }

    public void setData(List<Contact> data) {
        this.data = data;
    }
}
