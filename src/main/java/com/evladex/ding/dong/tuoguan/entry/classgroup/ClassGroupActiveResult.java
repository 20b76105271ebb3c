/*
 * Wraps a response whose data is a list of ClassGroupActive entries, added to whatever fields
 * ParentResult already holds.
 */
package com.evladex.ding.dong.tuoguan.entry.classgroup;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class ClassGroupActiveResult extends ParentResult {
    private List<ClassGroupActive> data;

    public List<ClassGroupActive> getData() {
        return data;
    }

    public void setData(List<ClassGroupActive> data) {
        this.data = data;
    }
}
