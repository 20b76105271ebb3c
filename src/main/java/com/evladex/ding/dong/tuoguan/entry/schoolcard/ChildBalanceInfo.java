package com.evladex.ding.dong.tuoguan.entry.schoolcard;

import java.io.Serializable;

/**
 * Until set, the int and double fields read 0 and the String fields read null. balance and
 * monthpay are doubles, so sums of them can pick up binary rounding error.
 */
public class ChildBalanceInfo implements Serializable {
    private String sid;
    private String sname;
    private String cardnum;
    private int callstate;
    private int cardstate;
    private double balance;
    private double monthpay;
    private String phone;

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

    public int getCallstate() {
        return callstate;
    }

    public void setCallstate(int callsta) {
        this.callstate = callsta;
    }

    public int getCardstate() {
        return cardstate;
    }

    public void setCardstate(int cardsta) {
        this.cardstate = cardsta;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balan) {
        this.balance = balan;
    }

    public double getMonthpay() {
        return monthpay;
    }

    public void setMonthpay(double monthpy) {
        this.monthpay = monthpy;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
