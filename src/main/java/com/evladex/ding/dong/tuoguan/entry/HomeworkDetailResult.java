/*
 * Response type extending ParentResult whose data field holds a single HomeworkDetail, not a list;
 * it is null until set.
 */
package com.evladex.ding.dong.tuoguan.entry;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

public class HomeworkDetailResult extends ParentResult{

    private HomeworkDetail data;

    public HomeworkDetail getData() {
        return data;
    }

    public void setData(HomeworkDetail data) {
        this.data = data;
    }
}
