/*
 * Holds a list of ClassStudent under ds, null until setDs is called; it is not Serializable.
 */
package com.evladex.ding.dong.tuoguan.entry;

import java.util.List;

public class ClassStuList {
    private List<ClassStudent> ds;

    public List<ClassStudent> getDs() {
        return ds;
    }

    public void setDs(List<ClassStudent> ds) {
        this.ds = ds;
    }
}
