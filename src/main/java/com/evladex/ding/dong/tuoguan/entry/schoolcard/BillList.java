/*
 * Serializable holder for a list of BillInfo entries under the field ds, which BillListResult
 * returns as its data.
 */
package com.evladex.ding.dong.tuoguan.entry.schoolcard;

import com.evladex.ding.dong.tuoguan.entry.BillInfo;

import java.io.Serializable;
import java.util.List;

public class BillList implements Serializable {
    List<BillInfo> ds;

    public List<BillInfo> getDs() {
        return ds;
    }

    public void setDs(List<BillInfo> ds) {
        this.ds = ds;
    }
}
