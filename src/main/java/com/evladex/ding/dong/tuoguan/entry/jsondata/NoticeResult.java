package com.evladex.ding.dong.tuoguan.entry.jsondata;

import com.evladex.ding.dong.tuoguan.entry.Notice;
import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class NoticeResult extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private List<Notice> data;

    public List<Notice> getData() {
        return data;
    }

    public void setData(List<Notice> data) {
        this.data = data;
    }
}
