/*
 * Response type extending ParentResult that carries a list of FestivalActive, a type taken from
 * the activity fragment package rather than this one; data is null until set.
 */
package com.evladex.ding.dong.tuoguan.entry;

import com.evladex.ding.dong.tuoguan.activity.fragment.FestivalActive;
import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class FestivalActiveResult extends ParentResult {

    private List<FestivalActive> data;

    public List<FestivalActive> getData() {
        return data;
    }

    public void setData(List<FestivalActive> data) {
        this.data = data;
    }
}
