/*
 * Pairs a role id with its display name; User.getUserRole turns an id into a role.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class Role {

    /**
     * An unset id reads as 0, which matches no listed role.
     */
    private int rid;//角色id: 1 家长, 2 老师, 3 校长
    private String rname;//角色名称

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getRname() {
        return rname;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }
}
