/*
 * Response type extending ParentResult whose data field holds one RecordException with its two
 * counters; it is null until set.
 */
package com.evladex.ding.dong.tuoguan.entry;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

public class RecordExceptionResult extends ParentResult {

    private RecordException data;

    public RecordException getData() {
        return data;
    }

    public void setData(RecordException data) {
        this.data = data;
    }
}
