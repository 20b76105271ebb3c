/*
 * Plain bean for a student's card record: student id and name, card number, phone, school, class,
 * and an area with its city and district ids. Every field is a String with no checks and stays
 * null until its setter runs.
 */
package com.evladex.ding.dong.tuoguan.entry.schoolcard;

import java.io.Serializable;

/**
 * Implements Serializable, so the whole record, being only Strings, can be written with Java
 * serialization, for example as an Intent extra.
 */
public class ChildCardInfo implements Serializable {

    private String sid;//学生id
    private String sname;//学生姓名
    private String cardnum;//卡号
    private String phone;//手机号
    private String comname;//学校名称
    private String depname;//班级名称
    private String area;//地区
    /**
     * area is free text, while cid and did are separate ids, so setting one of them never updates
     * the others.
     */
    private String cid;//城市
    private String did;//区县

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

    public String getCardnum() {
        return cardnum;
    }

    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getComname() {
        return comname;
    }

    public void setComname(String comname) {
        this.comname = comname;
    }

    public String getDepname() {
        return depname;
    }

    public void setDepname(String depname) {
        this.depname = depname;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }
}
