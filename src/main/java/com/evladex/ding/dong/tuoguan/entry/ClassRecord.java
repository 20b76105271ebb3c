/*
 * Attendance of one class: its name with total, present and absent head counts. The three counts
 * are set independently and nothing checks that they agree, so values such as 30, 28 and 2 are
 * stored exactly as given.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class ClassRecord {

    private String depname;//班级名称
    private int totalnum;//总人数
    private int realnum;//实到人数
    private int absentnum;//缺勤人数

    public String getDepname() {
        return depname;
    }

    public void setDepname(String depname) {
        this.depname = depname;
    }

    public int getTotalnum() {
        return totalnum;
    }

    public void setTotalnum(int totalnum) {
        this.totalnum = totalnum;
    }

    public int getRealnum() {
        return realnum;
    }

    public void setRealnum(int realnum) {
        this.realnum = realnum;
    }

    public int getAbsentnum() {
        return absentnum;
    }

    public void setAbsentnum(int absentnum) {
        this.absentnum = absentnum;
    }
}
