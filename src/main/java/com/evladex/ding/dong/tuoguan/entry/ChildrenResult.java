/*
 * Serializable wrapper whose data field holds a ChildrenList, so the children are reached as
 * data.ds.
 */
package com.evladex.ding.dong.tuoguan.entry;

import java.io.Serializable;

public class ChildrenResult implements Serializable{
    private ChildrenList data;

    public ChildrenList getData() {
        return data;
    }

    public void setData(ChildrenList data) {
        this.data = data;
    }
}
