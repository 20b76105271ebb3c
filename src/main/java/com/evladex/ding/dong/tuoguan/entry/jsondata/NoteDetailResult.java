/*
 * Holds a single NoteDetail as its data and, not extending ParentResult, carries no other fields.
 */
package com.evladex.ding.dong.tuoguan.entry.jsondata;

import com.evladex.ding.dong.tuoguan.entry.NoteDetail;

public class NoteDetailResult {

    private NoteDetail data;

    public NoteDetail getData() {
        return data;
    }

    public void setData(NoteDetail data) {
        this.data = data;
    }
}
