/*
 * Holds one payable item: an id, name, amount, minute count, unit and student id. It implements
 * Serializable, so a whole item can go through Java serialization, for example to pass it between
 * screens.
 */
package com.evladex.ding.dong.tuoguan.entry;

import java.io.Serializable;

public class PayItem implements Serializable {

    private String costid;//缴费项目id
    private String costname;//缴费项目名称
    /**
     * Stored as a double, such as 30.5; no rounding or currency format is applied here.
     */
    private double money;//金额
    /**
     * An int that reads as 0 when unset.
     */
    private int minute;//通话分钟数
    /**
     * Free text that is shown next to the amount; it is not checked against any list.
     */
    private String punit;//单位, 如 "月"
    private String staffid;//学生id

    public String getCostid() {
        return costid;
    }

    public void setCostid(String costid) {
        this.costid = costid;
    }

    public String getCostname() {
        return costname;
    }

    public void setCostname(String costname) {
        this.costname = costname;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getPunit() {
        return punit;
    }

    public void setPunit(String punit) {
        this.punit = punit;
    }

    public String getStaffid() {
        return staffid;
    }

    public void setStaffid(String staffid) {
        this.staffid = staffid;
    }
}
