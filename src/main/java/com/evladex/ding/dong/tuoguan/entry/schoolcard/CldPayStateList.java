/*
 * Holds a list of PayState entries under ds, stored and returned by reference without copying.
 */
package com.evladex.ding.dong.tuoguan.entry.schoolcard;

import com.evladex.ding.dong.tuoguan.entry.PayState;

import java.util.List;

public class CldPayStateList {
    private List<PayState> ds;

    public List<PayState> getDs() {
        return ds;
    }

    public void setDs(List<PayState> ds) {
        this.ds = ds;
    }
}
