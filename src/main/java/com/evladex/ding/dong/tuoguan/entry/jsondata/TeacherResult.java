package com.evladex.ding.dong.tuoguan.entry.jsondata;

import com.evladex.ding.dong.tuoguan.entry.Teacher;
import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class TeacherResult extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private List<Teacher> data;

    public List<Teacher> getData() {
        return data;
    }

    public void setData(List<Teacher> data) {
        this.data = data;
    }
}
