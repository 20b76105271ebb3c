/*
 * Pairs a single ChildDetail payload with ParentResult; getData returns the stored object, or null
 * before setData runs.
 */
package com.evladex.ding.dong.tuoguan.entry.usercenter;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

public class ChildDetailResult extends ParentResult {
    private ChildDetail data;

    public ChildDetail getData() {
        return data;
    }

    public void setData(ChildDetail data) {
        this.data = data;
    }
}
