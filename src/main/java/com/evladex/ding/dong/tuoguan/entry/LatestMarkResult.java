/*
 * Response type extending ParentResult whose data field holds a list of LatestMark entries; the
 * list stays null until setData is called.
 */
package com.evladex.ding.dong.tuoguan.entry;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class LatestMarkResult extends ParentResult {
    private List<LatestMark> data;

    public List<LatestMark> getData() {
        return data;
    }

    public void setData(List<LatestMark> data) {
        this.data = data;
    }
}
