/*
 * Serializable record of one child's card account: identifiers, a card number, two integer state
 * codes, the balance, a monthly payment figure and a phone number, each exposed through a plain
 * getter and setter.
 */
package com.evladex.ding.dong.tuoguan.entry.schoolcard;

import java.io.Serializable;

public class ChildBalanceInfo implements Serializable {
    private String sid;
    private String sname;
    private String cardnum;
    /**
     * Integer codes whose value meanings are not defined in this class; they default to 0 when
     * never set.
     */
    private int callstate;
    private int cardstate;
    /**
     * Amounts are doubles, so sums of them can carry binary rounding, e.g. 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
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

    public void setCallstate(int callstate) {
        this.callstate = callstate;
    }

    public int getCardstate() {
        return cardstate;
    }

    public void setCardstate(int cardstate) {
        this.cardstate = cardstate;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getMonthpay() {
        return monthpay;
    }

    public void setMonthpay(double monthpay) {
        this.monthpay = monthpay;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
