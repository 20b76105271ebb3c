/*
 * Serializable holder for a list of District under data.
 */
package com.evladex.ding.dong.tuoguan.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DistrictResult implements Serializable{

    private List<District> data;

    /**
     * Starting with an empty ArrayList lets callers loop over or add to data before setData runs;
     * setData can still replace it with null.
     */
    public DistrictResult() {
        this.data = new ArrayList<District>();
    }

    public List<District> getData() {
        return data;
    }

    public void setData(List<District> data) {
        this.data = data;
    }
}
