/*
 * Serializable holder for TransferInfo entries under ds, reached through
 * TransferListResult.getData().getDs(); the field is package-private.
 */
package com.evladex.ding.dong.tuoguan.entry.schoolcard;

import com.evladex.ding.dong.tuoguan.entry.TransferInfo;

import java.io.Serializable;
import java.util.List;

public class TransferList implements Serializable{
    List<TransferInfo> ds;

    public List<TransferInfo> getDs() {
        return ds;
    }

    public void setDs(List<TransferInfo> ds) {
        this.ds = ds;
    }
}
