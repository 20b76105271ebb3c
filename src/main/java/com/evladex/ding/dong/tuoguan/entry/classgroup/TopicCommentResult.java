/*
 * Holds a response whose data field is a list of TopicComment items, on top of the fields
 * inherited from ParentResult.
 */
package com.evladex.ding.dong.tuoguan.entry.classgroup;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class TopicCommentResult extends ParentResult {

    private List<TopicComment> data;

    public List<TopicComment> getData() {
        return data;
    }

    public void setData(List<TopicComment> data) {
        this.data = data;
    }
}
