package com.evladex.ding.dong.tuoguan.entry.jsondata;

import com.evladex.ding.dong.tuoguan.entry.About;
import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

public class AboutResult extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private About data;

    public About getData() {
        return data;
    }

    public void setData(About data) {
        this.data = data;
    }
}
