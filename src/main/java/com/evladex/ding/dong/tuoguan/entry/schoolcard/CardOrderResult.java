/*
 * Holds only a list of CardOrder entries and, unlike most result wrappers, does not extend
 * ParentResult.
 */
package com.evladex.ding.dong.tuoguan.entry.schoolcard;

import java.util.List;

public class CardOrderResult {
    private List<CardOrder> data;

    public List<CardOrder> getData() {
        return data;
    }

    public void setData(List<CardOrder> data) {
        this.data = data;
    }
}
