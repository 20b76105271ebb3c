/*
 * Serializable wrapper around a list of Children stored under ds; the list is null until setDs is
 * called.
 */
package com.evladex.ding.dong.tuoguan.entry;

import java.io.Serializable;
import java.util.List;

public class ChildrenList implements Serializable{

    private List<Children> ds;//我的子女列表

    public List<Children> getDs() {
        return ds;
    }

    public void setDs(List<Children> ds) {
        this.ds = ds;
    }
}
