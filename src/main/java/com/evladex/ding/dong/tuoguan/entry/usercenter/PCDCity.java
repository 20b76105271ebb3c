/*
 * Bean pairing a city id with its name; both are Strings and null until set, and no province link
 * is kept here.
 */
package com.evladex.ding.dong.tuoguan.entry.usercenter;

public class PCDCity {

    private String cid;//城市id
    private String cname;//城市名称

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }
}
