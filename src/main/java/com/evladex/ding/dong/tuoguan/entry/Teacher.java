/*
 * Pairs a teacher's id with the teacher's name, both stored as plain strings.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class Teacher {

    private String sid;//老师id
    private String sname;//老师姓名

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }
}
