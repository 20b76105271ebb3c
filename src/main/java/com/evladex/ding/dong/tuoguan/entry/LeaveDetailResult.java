/*
 * Response type extending ParentResult that carries one LeaveDetail in its data field, null until
 * setData is called.
 */
package com.evladex.ding.dong.tuoguan.entry;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

public class LeaveDetailResult extends ParentResult {
    private LeaveDetail data;

    public LeaveDetail getData() {
        return data;
    }

    public void setData(LeaveDetail data) {
        this.data = data;
    }
}
