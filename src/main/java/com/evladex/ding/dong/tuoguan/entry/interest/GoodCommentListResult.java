/*
 * Holds only a list of GoodComment items and, unlike most sibling wrappers, does not extend
 * ParentResult.
 */
package com.evladex.ding.dong.tuoguan.entry.interest;

import java.util.List;

public class GoodCommentListResult {

    private List<GoodComment> data;

    public List<GoodComment> getData() {
        return data;
    }

    public void setData(List<GoodComment> data) {
        this.data = data;
    }
}
