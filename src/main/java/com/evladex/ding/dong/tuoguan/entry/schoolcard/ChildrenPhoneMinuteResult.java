package com.evladex.ding.dong.tuoguan.entry.schoolcard;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

public class ChildrenPhoneMinuteResult extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private CldPhoneMinList data;

    public CldPhoneMinList getData() {
        return data;
    }

    public void setData(CldPhoneMinList data) {
        this.data = data;
    }
}
