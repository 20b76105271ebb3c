/*
 * Serializable wrapper whose data field holds a TryUserList, so users are reached as data.ds.
 */
package com.evladex.ding.dong.tuoguan.entry;

import java.io.Serializable;

public class TryResult implements Serializable{

    private TryUserList data;

    public TryUserList getData() {
        return data;
    }

    public void setData(TryUserList data) {
        this.data = data;
    }
}
