/*
 * Bean for a student's profile: id, name, birthday, school, class, student number, sex code and
 * list of contacts, with getSexString turning the sex code into a label.
 */
package com.evladex.ding.dong.tuoguan.entry.usercenter;

import java.util.List;

public class ChildDetail {

    private String sid;//学生id
    private String sname;//学生姓名
    private String birthday;//生日
    private String comname;//学校名称
    private String depname;//班级名称
    private String snum;//学号
    /**
     * A String code, compared with equals, so a value such as "01" or " 1" matches neither known
     * code.
     */
    private String sex;//"1" 男, "2" 女
    /**
     * Null until setContacts runs; nothing here replaces a null list with an empty one.
     */
    private List<ChildContact> contacts;//联系人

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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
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

    public String getSnum() {
        return snum;
    }

    public void setSnum(String snum) {
        this.snum = snum;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public List<ChildContact> getContacts() {
        return contacts;
    }

    public void setContacts(List<ChildContact> contacts) {
        this.contacts = contacts;
    }

    /**
     * Maps "1" to 男 and "2" to 女, and any other value, null included, to 外星人; putting the literal
     * first means a null sex throws no exception.
     */
    public String getSexString() {
        if ("1".equals(sex)) {
            return "男";
        }
        if ("2".equals(sex)) {
            return "女";
        }
        return "外星人";
    }
}
