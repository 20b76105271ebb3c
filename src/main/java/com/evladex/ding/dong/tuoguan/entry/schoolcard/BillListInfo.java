/*
 * Serializable bundle that groups bill records, pay items and one Children object, so the three
 * travel together as a single object.
 */
package com.evladex.ding.dong.tuoguan.entry.schoolcard;

import com.evladex.ding.dong.tuoguan.entry.BillInfo;
import com.evladex.ding.dong.tuoguan.entry.Children;
import com.evladex.ding.dong.tuoguan.entry.PayItem;

import java.io.Serializable;
import java.util.List;

public class BillListInfo implements Serializable {
    /**
     * The three fields are package-private and stored by reference; each setter keeps the caller's
     * list itself, not a copy.
     */
    List<BillInfo> billinfolist;
    List<PayItem> payitemlist;
    Children children;

    public List<BillInfo> getBillinfolist() {
        return billinfolist;
    }

    public void setBillinfolist(List<BillInfo> billinfolist) {
        this.billinfolist = billinfolist;
    }

    public List<PayItem> getPayitemlist() {
        return payitemlist;
    }

    public void setPayitemlist(List<PayItem> payitemlist) {
        this.payitemlist = payitemlist;
    }

    public Children getChildren() {
        return children;
    }

    public void setChildren(Children children) {
        this.children = children;
    }
}
