/*
 * Carries a list of StudentRecord entries as the data of a ParentResult response; the list
 * reference is stored and returned as given, without copying.
 */
package com.evladex.ding.dong.tuoguan.entry.jsondata;

import com.evladex.ding.dong.tuoguan.entry.StudentRecord;
import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class RecordStudentResult extends ParentResult {
    private List<StudentRecord> data;

    public List<StudentRecord> getData() {
        return data;
    }

    public void setData(List<StudentRecord> data) {
        this.data = data;
    }
}
