/*
 * Plain holder for a class teacher's details together with the class and school: staff id,
 * staff-department id, name and phone, department id, name and phone, and school id and name.
 */
package com.evladex.ding.dong.tuoguan.entry;

/**
 * 班级老师学校信息
 *
 */
public class ClassTeacher {

    /**
     * Every field starts as the empty string rather than null, so a new or partly filled object
     * can be shown or joined into text without null checks. A setter can still store null.
     */
    private String staffid = "";
    private String staffdepid = "";
    private String staffname = "";
    private String staffphone = "";
    private String depid = "";
    private String depname = "";
    private String comid = "";
    private String depphone = "";
    private String comname = "";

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

    public String getStaffphone() {
        return staffphone;
    }

    public void setStaffphone(String staffphone) {
        this.staffphone = staffphone;
    }

    public String getDepid() {
        return depid;
    }

    public void setDepid(String depid) {
        this.depid = depid;
    }

    public String getComid() {
        return comid;
    }

    public void setComid(String comid) {
        this.comid = comid;
    }

    public String getDepname() {
        return depname;
    }

    public void setDepname(String depname) {
        this.depname = depname;
    }

    public String getDepphone() {
        return depphone;
    }

    public void setDepphone(String depphone) {
        this.depphone = depphone;
    }

    public String getComname() {
        return comname;
    }

    public void setComname(String comname) {
        this.comname = comname;
    }
}
