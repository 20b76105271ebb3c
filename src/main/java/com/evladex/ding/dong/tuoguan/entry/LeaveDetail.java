/*
 * Holds the full view of one leave request: title, sender, receiver, class name, message, reply
 * and phone. Every field is a string that stays null until its setter runs, and no value is
 * checked or derived.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class LeaveDetail {

    private String title;//标题
    private String from;//发送人
    private String to;//接收人
    private String depname;//班级名称
    private String content;//内容
    /**
     * Stays null until setRcontent runs, so code that shows the reply has to cope with null.
     */
    private String rcontent;//回复内容
    /**
     * Kept as free text; nothing here checks the number's format.
     */
    private String phone;//电话

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getDepname() {
        return depname;
    }

    public void setDepname(String depname) {
        this.depname = depname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRcontent() {
        return rcontent;
    }

    public void setRcontent(String rcontent) {
        this.rcontent = rcontent;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
