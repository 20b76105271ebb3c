/*
 * Pairs a single TopicDetail object, rather than a list, with the fields inherited from
 * ParentResult.
 */
package com.evladex.ding.dong.tuoguan.entry.classgroup;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

public class TopicDetailResult extends ParentResult {

    private TopicDetail data;

    public TopicDetail getData() {
        return data;
    }

    public void setData(TopicDetail data) {
        this.data = data;
    }
}
