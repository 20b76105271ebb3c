/*
 * Bean for one contact of a student: id, name, phone and relation, plus a check flag that holds
 * the contact's selected state in a list.
 */
package com.evladex.ding.dong.tuoguan.entry.usercenter;

public class ChildContact {

    private String conid;//联系人id
    private String name;//姓名
    private String phone;//电话
    private String relation;//关系
    /**
     * Starts false on every new object and changes only through setCheck, so selection is lost
     * whenever the contacts are rebuilt.
     */
    private boolean check;//界面选中状态

    public String getConid() {
        return conid;
    }

    public void setConid(String conid) {
        this.conid = conid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
