/*
 * Holds one student's attendance row: record id, student id, name, student number, arrival time
 * and departure time. All of them are strings stored as given.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class StudentRecord {

    /**
     * This is the record's own id, separate from sid, the id of the student.
     */
    private String id;//考勤记录id
    private String sid;//学生id
    private String sname;//学生姓名
    private String snum;//学号
    /**
     * Both times are text, and they are null until set, for example when a student has not arrived
     * yet.
     */
    private String ontime;//到校时间
    private String offtime;//离校时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getSnum() {
        return snum;
    }

    public void setSnum(String snum) {
        this.snum = snum;
    }

    public String getOntime() {
        return ontime;
    }

    public void setOntime(String ontime) {
        this.ontime = ontime;
    }

    public String getOfftime() {
        return offtime;
    }

    public void setOfftime(String offtime) {
        this.offtime = offtime;
    }
}
