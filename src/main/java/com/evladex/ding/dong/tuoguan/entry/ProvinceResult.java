/*
 * Serializable holder for a list of Province under data.
 */
package com.evladex.ding.dong.tuoguan.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 省
 *
 */
public class ProvinceResult implements Serializable{
    private List<Province> data;

    /**
     * Starting with an empty ArrayList lets the list be read or filled before setData runs;
     * setData can still replace it with null.
     */
    public ProvinceResult() {
        this.data = new ArrayList<Province>();
    }

    public List<Province> getData() {
        return data;
    }

    public void setData(List<Province> data) {
        this.data = data;
    }
}
