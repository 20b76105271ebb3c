/*
 * A student in a class, holding the student's id, class id and name as Strings. staffdepid links
 * the student to a class's depid. It is Serializable, and every field is a String.
 */
package com.evladex.ding.dong.tuoguan.entry;

import java.io.Serializable;

public class ClassStudent implements Serializable {

    private String staffid;//学生id
    private String staffdepid;//班级id
    private String staffname;//学生姓名

    public String getStaffid() {
        return staffid;
    }

    public void setStaffid(String staffid) {
        this.staffid = staffid;
    }

    public String getStaffdepid() {
        return staffdepid;
    }

    public void setStaffdepid(String staffdepid) {
        this.staffdepid = staffdepid;
    }

    public String getStaffname() {
        return staffname;
    }

    public void setStaffname(String staffname) {
        this.staffname = staffname;
    }
}
