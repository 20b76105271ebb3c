/*
 * Holds a list of ClassPayItem under ds, null until set; unlike ChildrenList, it is not
 * Serializable.
 */
package com.evladex.ding.dong.tuoguan.entry;

import java.util.List;

public class ClassPayList {
    private List<ClassPayItem> ds;

    public List<ClassPayItem> getDs() {
        return ds;
    }

    public void setDs(List<ClassPayItem> ds) {
        this.ds = ds;
    }
}
