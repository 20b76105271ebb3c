/*
 * Serializable payment status for one staff member: staff id, department id, name, a state string,
 * and payment item, amount, call time, count and dates. It has the same fields as ClassPayState
 * except the int paystatus. Only the default constructor exists, so strings start null and numbers
 * start at zero.
 */
package com.evladex.ding.dong.tuoguan.entry;

import java.io.Serializable;

public class PayState implements Serializable{
    private String staffid;
    private String staffdepid;
    private String staffname;
    private String paystate;
    private String payitem;
    private double paymoney;
    private int calltime;
    private int paynumber;
    /**
     * Dates are one string here, whereas PayInfo keeps a list of year-month entries.
     */
    private String dates;

    public String getStaffdepid() {
        return staffdepid;
    }

    public void setStaffdepid(String staffdepid) {
        this.staffdepid = staffdepid;
    }

    public String getPayitem() {
        return payitem;
    }

    public void setPayitem(String payitem) {
        this.payitem = payitem;
    }

    public String getStaffname() {
        return staffname;
    }

    public void setStaffname(String staffname) {
        this.staffname = staffname;
    }

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public String getStaffid() {
        return staffid;
    }

    public void setStaffid(String staffid) {
        this.staffid = staffid;
    }

    public int getCalltime() {
        return calltime;
    }

    public void setCalltime(int calltime) {
        this.calltime = calltime;
    }

    public double getPaymoney() {
        return paymoney;
    }

    public void setPaymoney(double paymoney) {
        this.paymoney = paymoney;
    }

    public int getPaynumber() {
        return paynumber;
    }

    public void setPaynumber(int paynumber) {
        this.paynumber = paynumber;
    }

    public String getPaystate() {
        return paystate;
    }

    public void setPaystate(String paystate) {
        this.paystate = paystate;
    }
}
