/*
 * Bean pairing a shop category's id with its name; both are Strings and stay null until set.
 */
package com.evladex.ding.dong.tuoguan.entry.interest;

public class ShopType {

    private String tid;//分类id
    private String tname;//分类名称

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }
}
