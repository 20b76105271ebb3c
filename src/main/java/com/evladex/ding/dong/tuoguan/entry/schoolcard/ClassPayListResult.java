package com.evladex.ding.dong.tuoguan.entry.schoolcard;

import com.evladex.ding.dong.tuoguan.entry.ClassPayItem;
import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class ClassPayListResult extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private List<ClassPayItem> data;

    public List<ClassPayItem> getData() {
        return data;
    }

    public void setData(List<ClassPayItem> data) {
        this.data = data;
    }
}
