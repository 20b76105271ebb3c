package com.evladex.ding.dong.tuoguan.entry.classgroup;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class TopicResult extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private List<Topic> data;

    public List<Topic> getData() {
        return data;
    }

    public void setData(List<Topic> data) {
        this.data = data;
    }
}
