/*
 * Holds one shared file entry: class name, sharer, time, file name and file location. It is
 * Serializable so an entry can be passed along whole.
 */
package com.evladex.ding.dong.tuoguan.entry;

import java.io.Serializable;

public class ShareFile implements Serializable {

    private String depname;//班级名称
    private String sname;//分享人
    private String date;//时间
    private String fname;//文件名
    /**
     * The location is stored as given; nothing here checks or resolves it.
     */
    private String furl;//文件地址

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getFurl() {
        return furl;
    }

    public void setFurl(String furl) {
        this.furl = furl;
    }
}
