/*
 * Full homework content: title, class, teacher name and phone, publish date, body text and
 * attached files, each with a plain getter and setter. files may be null, so check it before
 * iterating. Each DownImageEntry in it carries only an address.
 */
package com.evladex.ding.dong.tuoguan.entry;

import java.util.List;

public class HomeworkDetail {

    private String title;//标题
    private String depname;//班级名称
    private String tname;//老师姓名
    private String date;//发布时间
    private String content;//内容
    private String tphone;//老师电话
    private List<DownImageEntry> files;//附件, 可能为null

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

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTphone() {
        return tphone;
    }

    public void setTphone(String tphone) {
        this.tphone = tphone;
    }

    public List<DownImageEntry> getFiles() {
        return files;
    }

    public void setFiles(List<DownImageEntry> files) {
        this.files = files;
    }
}
