package com.evladex.ding.dong.tuoguan.entry;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class HomeworkResult extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private List<Homework> data;

    public List<Homework> getData() {
        return data;
    }

    public void setData(List<Homework> data) {
        this.data = data;
    }
}
