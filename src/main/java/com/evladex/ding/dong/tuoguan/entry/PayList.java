/*
 * Holds a list of PayItem under ds, null until setDs is called; it is not Serializable.
 */
package com.evladex.ding.dong.tuoguan.entry;

import java.util.List;

public class PayList {
    private List<PayItem> ds;

    public List<PayItem> getDs() {
        return ds;
    }

    public void setDs(List<PayItem> ds) {
        this.ds = ds;
    }
}
