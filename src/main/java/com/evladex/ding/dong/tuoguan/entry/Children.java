/*
 * A child linked to the user: student id and name, class id and name, and the phone of the bound
 * parent, all Strings. It is Serializable, so an instance can be written out with Java
 * serialization, and every field is serializable as well.
 */
package com.evladex.ding.dong.tuoguan.entry;

import java.io.Serializable;

public class Children implements Serializable {

    /**
     * Because sid is a String, test for the all-students value with "0".equals(sid), not with ==.
     */
    private String sid;//学生id, "0" 表示全部
    private String sname;//学生姓名
    private String depid;//班级id
    private String depname;//班级名称
    private String staffphone;//绑定家长手机号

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

    public String getDepid() {
        return depid;
    }

    public void setDepid(String depid) {
        this.depid = depid;
    }

    public String getDepname() {
        return depname;
    }

    public void setDepname(String depname) {
        this.depname = depname;
    }

    public String getStaffphone() {
        return staffphone;
    }

    public void setStaffphone(String staffphone) {
        this.staffphone = staffphone;
    }
}
