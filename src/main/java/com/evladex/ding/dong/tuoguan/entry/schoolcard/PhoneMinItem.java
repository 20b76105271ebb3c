/*
 * Row of string fields for one card holder's phone minutes, with isAlert flagging rows whose
 * minutes text carries a fixed prompt phrase.
 */
package com.evladex.ding.dong.tuoguan.entry.schoolcard;

public class PhoneMinItem {
    private String comid;
    private String card;
    private String staffid;
    private String depid;
    private String staffname;
    /**
     * Kept as text, which lets it hold a prompt phrase as well as a count; isAlert depends on
     * that.
     */
    private String minutes;

    public String getComid() {
        return comid;
    }

    public void setComid(String comid) {
        this.comid = comid;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getStaffid() {
        return staffid;
    }

    public void setStaffid(String staffid) {
        this.staffid = staffid;
    }

    public String getDepid() {
        return depid;
    }

    public void setDepid(String depid) {
        this.depid = depid;
    }

    public String getStaffname() {
        return staffname;
    }

    public void setStaffname(String staffname) {
        this.staffname = staffname;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    /**
     * A substring test that is true whenever the phrase appears anywhere in minutes; minutes must
     * be non-null or contains throws NullPointerException.
     */
    public boolean isAlert(){
        return minutes.contains("请尽快充值");
    }
}
