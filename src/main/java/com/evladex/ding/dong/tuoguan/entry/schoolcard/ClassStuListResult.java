package com.evladex.ding.dong.tuoguan.entry.schoolcard;

import com.evladex.ding.dong.tuoguan.entry.ClassStudent;
import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class ClassStuListResult extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private List<ClassStudent> data;

    public List<ClassStudent> getData() {
        return data;
    }

    public void setData(List<ClassStudent> data) {
        this.data = data;
    }
}
