/*
 * Holds one student's leave-school record: name, departure time, remarks and log time. All four
 * are strings that are stored and returned exactly as set, with no parsing or checking.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class LatestMark {

    private String sname;//学生姓名
    /**
     * Both times are unparsed text, so any format rules are left to whoever fills or reads them.
     */
    private String offtime;//离校时间
    private String remarks;//备注
    private String logTime;//记录时间

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getOfftime() {
        return offtime;
    }

    public void setOfftime(String offtime) {
        this.offtime = offtime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }
}
