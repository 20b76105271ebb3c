/*
 * Response type extending ParentResult whose data field holds a list of LeaveMessage entries, null
 * until setData assigns it.
 */
package com.evladex.ding.dong.tuoguan.entry;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class LeaveMessageResult extends ParentResult {
    private List<LeaveMessage> data;

    public List<LeaveMessage> getData() {
        return data;
    }

    public void setData(List<LeaveMessage> data) {
        this.data = data;
    }
}
