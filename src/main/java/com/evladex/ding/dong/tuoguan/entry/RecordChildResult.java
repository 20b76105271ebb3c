/*
 * Response type extending ParentResult whose data field holds a list of RecordChild entries, null
 * until setData assigns it.
 */
package com.evladex.ding.dong.tuoguan.entry;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class RecordChildResult extends ParentResult {

    private List<RecordChild> data;

    public List<RecordChild> getData() {
        return data;
    }

    public void setData(List<RecordChild> data) {
        this.data = data;
    }
}
