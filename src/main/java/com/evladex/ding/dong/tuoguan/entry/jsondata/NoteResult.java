package com.evladex.ding.dong.tuoguan.entry.jsondata;

import com.evladex.ding.dong.tuoguan.entry.Note;
import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class NoteResult extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private List<Note> data;

    public List<Note> getData() {
        return data;
    }

    public void setData(List<Note> data) {
        this.data = data;
    }
}
