/*
 * Serializable payment status for one staff member in a class. It holds identity (staff id,
 * department id, name), a state string, and payment details: item, amount, count, call time, dates
 * and an int status. The constructor takes only the identity and resets the details to empty or
 * zero with status 2, so a new instance never returns null for item or dates.
 */
package com.evladex.ding.dong.tuoguan.entry;

import java.io.Serializable;

public class ClassPayState implements Serializable{

    /**
     * The paystate string is separate from the int paystatus; each has its own setter and nothing
     * keeps the two in step.
     */
    private String paystate;
    private String staffid;
    private String staffdepid;
    private String staffname;

    public String getPaystate() {
        return paystate;
    }

    public void setPaystate(String paystate) {
        this.paystate = paystate;
    }

    public String getStaffdepid() {
        return staffdepid;
    }

    public void setStaffdepid(String staffdepid) {
        this.staffdepid = staffdepid;
    }

    /**
     * The payitem field is declared further down with the other payment details; only its
     * accessors sit here.
     */
    public String getPayitem() {
        return payitem;
    }

    public void setPayitem(String payitem) {
        this.payitem = payitem;
    }

    private String payitem;
    private double paymoney;
    private int paynumber;
    private int calltime;
    private String dates;

    /**
     * The default status is 2, set both by this initializer and again in the constructor.
     */
    private int paystatus=2;

    /**
     * This is the only constructor. Paystate stays null because neither it nor any field
     * initializer assigns that field.
     */
    public ClassPayState(String staffid, String staffdepid, String staffname) {
        this.staffid = staffid;
        this.staffdepid = staffdepid;
        this.staffname = staffname;
        this.calltime = 0 ;
        this.payitem="";
        this.paymoney=0;
        this.paynumber=0;
        this.paystatus=2;
        this.dates="";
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

    public int getPaystatus() {
        return paystatus;
    }

    public void setPaystatus(int paystatus) {
        this.paystatus = paystatus;
    }
}
