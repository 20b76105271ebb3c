/*
 * Holds the full view of one note: sender, receiver, date, title, message, reply text, phone and a
 * reply flag. The values are stored as given, and none of them is checked or derived.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class NoteDetail {

    private String from;//发送人
    private String to;//接收人
    /**
     * The date is kept as unparsed text.
     */
    private String date;//时间
    private String title;//标题
    private String content;//内容
    private String rcontent;//回复内容
    private String phone;//电话
    /**
     * The flag and rcontent are set separately, and setting one does not change the other. So a
     * value of 1 can sit next to a null reply text, and a reader should check both.
     */
    private int isreceive;//1 已回复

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public int getIsreceive() {
        return isreceive;
    }

    public void setIsreceive(int isreceive) {
        this.isreceive = isreceive;
    }
}
