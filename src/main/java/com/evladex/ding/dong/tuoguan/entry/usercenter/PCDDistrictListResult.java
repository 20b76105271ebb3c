/*
 * Carries a list of PCDDistrict entries as the data payload on top of ParentResult; it stays null
 * until setData assigns it.
 */
package com.evladex.ding.dong.tuoguan.entry.usercenter;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class PCDDistrictListResult extends ParentResult{
    private List<PCDDistrict> data;

    public List<PCDDistrict> getData() {
        return data;
    }

    public void setData(List<PCDDistrict> data) {
        this.data = data;
    }
}
