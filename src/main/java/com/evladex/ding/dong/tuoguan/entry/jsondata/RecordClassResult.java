/*
 * Carries a list of ClassRecord entries as the data of a ParentResult response; the list reference
 * is stored and returned as given, without copying.
 */
package com.evladex.ding.dong.tuoguan.entry.jsondata;

import com.evladex.ding.dong.tuoguan.entry.ClassRecord;
import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class RecordClassResult extends ParentResult {
    private List<ClassRecord> data;

    public List<ClassRecord> getData() {
        return data;
    }

    public void setData(List<ClassRecord> data) {
        this.data = data;
    }
}
