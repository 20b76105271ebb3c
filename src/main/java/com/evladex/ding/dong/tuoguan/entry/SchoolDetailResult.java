/*
 * Serializable wrapper holding a SchoolDetailList in data, so schools are reached as data.ds; data
 * is null until set.
 */
package com.evladex.ding.dong.tuoguan.entry;

import java.io.Serializable;

public class SchoolDetailResult implements Serializable{

    private SchoolDetailList data;

    public SchoolDetailList getData() {
        return data;
    }

    public void setData(SchoolDetailList data) {
        this.data = data;
    }
}
