/*
 * Wraps a BillList as the data of a ParentResult; the bill entries themselves sit one level
 * deeper, in BillList.ds.
 */
package com.evladex.ding.dong.tuoguan.entry.jsondata;

import com.evladex.ding.dong.tuoguan.entry.schoolcard.BillList;
import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

public class BillListResult extends ParentResult{
    private BillList data;

    public BillList getData() {
        return data;
    }

    public void setData(BillList data) {
        this.data = data;
    }
}
