/*
 * A year and month kept as Strings, with the month not zero-padded, printed by toString joined
 * with a dash. Because the month is unpadded, the strings do not sort in calendar order as text:
 * "2024-10" sorts before "2024-9". It is Serializable, and both fields are Strings.
 */
package com.evladex.ding.dong.tuoguan.entry;

import java.io.Serializable;

public class DateYM implements Serializable {

    private String year;//年
    private String month;//月, 不补零

    public DateYM(String year, String month) {
        this.year = year;
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * year-month, e.g. "2024-5", the form callers split on "-".
     */
    @Override
    public String toString() {
        return year + "-" + month;
    }
}
