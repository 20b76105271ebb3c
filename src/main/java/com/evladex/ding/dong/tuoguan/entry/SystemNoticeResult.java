/*
 * Response type extending ParentResult whose data field holds a list of SystemNotice entries, null
 * until setData assigns it.
 */
package com.evladex.ding.dong.tuoguan.entry;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class SystemNoticeResult extends ParentResult {
    private List<SystemNotice> data;

    public List<SystemNotice> getData() {
        return data;
    }

    public void setData(List<SystemNotice> data) {
        this.data = data;
    }
}
