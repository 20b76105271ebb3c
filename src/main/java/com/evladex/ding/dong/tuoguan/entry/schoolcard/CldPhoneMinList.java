/*
 * Holds a list of PhoneMinItem rows under ds, stored by reference as given.
 */
package com.evladex.ding.dong.tuoguan.entry.schoolcard;

import java.util.List;

public class CldPhoneMinList {
    private List<PhoneMinItem> ds;

    public List<PhoneMinItem> getDs() {
        return ds;
    }

    public void setDs(List<PhoneMinItem> ds) {
        this.ds = ds;
    }
}
