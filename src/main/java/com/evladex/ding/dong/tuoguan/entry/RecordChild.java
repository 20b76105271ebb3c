/*
 * Holds one day's attendance for a child: student id, name, arrival time, departure time and date.
 * All are strings stored as given.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class RecordChild {

    private String sid;//学生id
    private String sname;//学生姓名
    private String ontime;//到校时间
    /**
     * Stays null until set, so a day without a departure still yields a usable object.
     */
    private String offtime;//离校时间
    /**
     * The format in the comment is not enforced; the string is kept exactly as set.
     */
    private String today;//日期 yyyy-MM-dd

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

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }
}
