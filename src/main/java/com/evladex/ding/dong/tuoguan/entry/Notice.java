/*
 * Holds one notice as a list entry: an id, title, class name, publish date and two int flags. All
 * values are stored as given, with no logic.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class Notice {

    private String nid;//通知id
    private String title;//标题
    private String depname;//班级名称
    private String date;//发布时间
    /**
     * An unset int reads as 0, so the notice counts as not the user's own unless it is set to 1.
     */
    private int isown;//1 自己发布的
    /**
     * Also defaults to 0, which the comment reads as unread, until setIsread runs.
     */
    private int isread;//0 未读

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDepname() {
        return depname;
    }

    public void setDepname(String depname) {
        this.depname = depname;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getIsown() {
        return isown;
    }

    public void setIsown(int isown) {
        this.isown = isown;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }
}
