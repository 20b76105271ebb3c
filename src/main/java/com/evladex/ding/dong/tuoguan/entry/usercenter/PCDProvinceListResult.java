/*
 * Carries a list of PCDProvince entries as the data payload on top of ParentResult; getData
 * returns whatever setData last stored.
 */
package com.evladex.ding.dong.tuoguan.entry.usercenter;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class PCDProvinceListResult extends ParentResult {
    private List<PCDProvince> data;

    public List<PCDProvince> getData() {
        return data;
    }

    public void setData(List<PCDProvince> data) {
        this.data = data;
    }
}
