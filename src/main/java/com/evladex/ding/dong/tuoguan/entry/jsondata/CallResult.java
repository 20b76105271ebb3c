/*
 * Attaches a list of ChildCall entries as the data of a response, next to the fields ParentResult
 * supplies.
 */
package com.evladex.ding.dong.tuoguan.entry.jsondata;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class CallResult extends ParentResult {

    private List<ChildCall> data;

    public List<ChildCall> getData() {
        return data;
    }

    public void setData(List<ChildCall> data) {
        this.data = data;
    }
}
