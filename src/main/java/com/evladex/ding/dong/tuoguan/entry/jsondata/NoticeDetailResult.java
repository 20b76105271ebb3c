/*
 * Adds one NoticeDetail object as the data payload to the fields inherited from ParentResult; the
 * getter and setter pass it through unchanged.
 */
package com.evladex.ding.dong.tuoguan.entry.jsondata;

import com.evladex.ding.dong.tuoguan.entry.NoticeDetail;
import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

public class NoticeDetailResult extends ParentResult {
    private NoticeDetail data;

    public NoticeDetail getData() {
        return data;
    }

    public void setData(NoticeDetail data) {
        this.data = data;
    }
}
