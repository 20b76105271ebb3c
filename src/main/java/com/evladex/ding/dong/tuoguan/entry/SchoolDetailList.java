/*
 * Serializable list of School under ds.
 */
package com.evladex.ding.dong.tuoguan.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SchoolDetailList implements Serializable {

    private List<School> ds;//学校列表

    /**
     * Starts with an empty ArrayList so ds can be read before setDs runs; setDs can still replace
     * it with null.
     */
    public  SchoolDetailList() {
        this.ds = new ArrayList<School>();
    }

    public List<School> getDs() {
        return ds;
    }

    public void setDs(List<School> ds) {
        this.ds = ds;
    }
}
