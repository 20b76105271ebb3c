/*
 * Serializable holder of a TryUser list under ds, null until setDs is called.
 */
package com.evladex.ding.dong.tuoguan.entry;

import java.io.Serializable;
import java.util.List;

public class TryUserList implements Serializable{
    private List<TryUser> ds;

    public List<TryUser> getDs() {
        return ds;
    }

    public void setDs(List<TryUser> ds) {
        this.ds = ds;
    }
}
