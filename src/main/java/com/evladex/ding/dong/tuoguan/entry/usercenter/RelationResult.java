package com.evladex.ding.dong.tuoguan.entry.usercenter;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class RelationResult extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private List<Relation> data;

    public List<Relation> getData() {
        return data;
    }

    public void setData(List<Relation> data) {
        this.data = data;
    }
}
