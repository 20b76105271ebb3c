package com.evladex.ding.dong.tuoguan.entry.jsondata;

import com.evladex.ding.dong.tuoguan.entry.AppVersion;
import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

public class VersionResult extends ParentResult {

    /**
     * data stays null until the server fills it or setData runs.
     */
    private AppVersion data;

    public AppVersion getData() {
        return data;
    }

    public void setData(AppVersion data) {
        this.data = data;
    }
}
