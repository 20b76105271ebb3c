/*
 * Wraps a TransferList as the data of a ParentResult; the TransferInfo entries are reached through
 * TransferList.getDs().
 */
package com.evladex.ding.dong.tuoguan.entry.jsondata;

import com.evladex.ding.dong.tuoguan.entry.schoolcard.TransferList;
import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

public class TransferListResult extends ParentResult {

    private TransferList data;

    public TransferList getData() {
        return data;
    }

    public void setData(TransferList data) {
        this.data = data;
    }
}
