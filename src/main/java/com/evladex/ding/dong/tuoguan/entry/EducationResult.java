package com.evladex.ding.dong.tuoguan.entry;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class EducationResult extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private List<Education> data;

    public List<Education> getData() {
        return data;
    }

    public void setData(List<Education> data) {
        this.data = data;
    }
}
