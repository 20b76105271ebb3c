/*
 * Holds one note as a list entry: an id, the class name, the student name and a reply flag. All of
 * them are plain fields with no logic.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class Note {

    private String mid;//纸条id
    private String depname;//班级名称
    private String sname;//学生姓名
    /**
     * An unset value reads as 0, so a note counts as not replied unless the flag is set to 1.
     */
    private int isreceive;//1 已回复

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getDepname() {
        return depname;
    }

    public void setDepname(String depname) {
        this.depname = depname;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public int getIsreceive() {
        return isreceive;
    }

    public void setIsreceive(int isreceive) {
        this.isreceive = isreceive;
    }
}
