/*
 * Serializable transfer record with the same fields as BillInfo: what was paid for, order and user
 * ids, staff name, price, payment method and time, contact relation and phone, and school name.
 * Every field is a bare getter and setter pair, so unset strings are null and the price is 0.0.
 */
package com.evladex.ding.dong.tuoguan.entry;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the field set and changing a
 * field changes it.
 */
public class TransferInfo implements Serializable {
    private String paydetail;//支付内容

    private String payorderid;

    private String payuserid;

    private String staffname;
    /**
     * Price is a double, so decimal amounts are held as binary approximations.
     */
    private double payprice;
    private String payment;
    /**
     * Payment time is an unparsed string; it is never converted or checked here.
     */
    private String paytime;
    private String conrelation;//联系人关系
    private String conphone; //联系电话
    private String comname;

    public String getPaydetail() {
        return paydetail;
    }

    public void setPaydetail(String paydetail) {
        this.paydetail = paydetail;
    }

    public String getPayorderid() {
        return payorderid;
    }

    public void setPayorderid(String payorderid) {
        this.payorderid = payorderid;
    }

    public String getPayuserid() {
        return payuserid;
    }

    public void setPayuserid(String payuserid) {
        this.payuserid = payuserid;
    }

    public String getStaffname() {
        return staffname;
    }

    public void setStaffname(String staffname) {
        this.staffname = staffname;
    }

    public double getPayprice() {
        return payprice;
    }

    public void setPayprice(double payprice) {
        this.payprice = payprice;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getConrelation() {
        return conrelation;
    }

    public void setConrelation(String conrelation) {
        this.conrelation = conrelation;
    }

    public String getConphone() {
        return conphone;
    }

    public void setConphone(String conphone) {
        this.conphone = conphone;
    }

    public String getComname() {
        return comname;
    }

    public void setComname(String comname) {
        this.comname = comname;
    }
}
