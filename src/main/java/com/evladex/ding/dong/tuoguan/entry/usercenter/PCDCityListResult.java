/*
 * Holds a list of PCDCity entries as the data payload beside ParentResult; getData hands back the
 * stored list itself.
 */
package com.evladex.ding.dong.tuoguan.entry.usercenter;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class PCDCityListResult extends ParentResult {
    private List<PCDCity> data;

    public List<PCDCity> getData() {
        return data;
    }

    public void setData(List<PCDCity> data) {
        this.data = data;
    }
}
