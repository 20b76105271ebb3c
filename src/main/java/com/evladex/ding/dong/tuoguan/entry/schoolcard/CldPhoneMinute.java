/*
 * Wraps a single PhoneMinutes object under ds instead of a list.
 */
package com.evladex.ding.dong.tuoguan.entry.schoolcard;

public class CldPhoneMinute {
    private PhoneMinutes ds;

    public PhoneMinutes getDs() {
        return ds;
    }

    public void setDs(PhoneMinutes ds) {
        this.ds = ds;
    }
}
