/*
 * Response type extending ParentResult whose data field holds a list of MesNoticeTop entries, null
 * until setData assigns it.
 */
package com.evladex.ding.dong.tuoguan.entry;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class MesNoticeTopResult extends ParentResult {
    private List<MesNoticeTop> data;
    public List<MesNoticeTop> getData() {
        return data;
    }
    public void setData(List<MesNoticeTop> data) {
        this.data = data;
    }

}
