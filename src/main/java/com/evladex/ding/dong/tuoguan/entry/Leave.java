/*
 * Holds one leave request as a list entry: an id, the student name, two int flags and three text
 * fields. Getters return each field as set, and nothing is derived or checked.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class Leave {

    private String mid;//请假id
    private String sname;//学生姓名
    /**
     * An int that is never set reads as 0, so an entry built without setIsown looks as if it was
     * not sent by this user.
     */
    private int isown;//1 自己发的
    /**
     * It also defaults to 0 when never set, which the comment reads as "not yet replied".
     */
    private int isreceive;//0 未回复
    private String leaveDays;//请假天数
    private String leaveTime;//请假时间
    private String date;//提交时间

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public int getIsown() {
        return isown;
    }

    public void setIsown(int isown) {
        this.isown = isown;
    }

    public int getIsreceive() {
        return isreceive;
    }

    public void setIsreceive(int isreceive) {
        this.isreceive = isreceive;
    }

    public String getLeaveDays() {
        return leaveDays;
    }

    public void setLeaveDays(String leaveDays) {
        this.leaveDays = leaveDays;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
