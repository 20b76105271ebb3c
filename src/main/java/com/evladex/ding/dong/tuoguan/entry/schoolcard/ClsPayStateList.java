/*
 * Holds a list of ClassPayState entries under ds; the reference passed to setDs is kept, not
 * copied.
 */
package com.evladex.ding.dong.tuoguan.entry.schoolcard;

import com.evladex.ding.dong.tuoguan.entry.ClassPayState;

import java.util.List;

public class ClsPayStateList {
    private List<ClassPayState> ds;

    public List<ClassPayState> getDs() {
        return ds;
    }

    public void setDs(List<ClassPayState> ds) {
        this.ds = ds;
    }
}
