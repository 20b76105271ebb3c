/*
 * Describes one payment made for a child: the order number and time, the payer's phone and
 * relation, a state code and the amount, each with a plain getter and setter. pstate is an int
 * where 0 means unpaid. No other value is defined here, so tests should compare against 0 rather
 * than assume a meaning for other values.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class Bill {

    private String payorderid;//订单号
    private String paytime;//缴费时间
    private String phone;//手机号
    private String relation;//关系
    private int pstate;//支付状态, 0 未支付
    private double totalprice;//金额

    public String getPayorderid() {
        return payorderid;
    }

    public void setPayorderid(String payorderid) {
        this.payorderid = payorderid;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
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

    public int getPstate() {
        return pstate;
    }

    public void setPstate(int pstate) {
        this.pstate = pstate;
    }

    public double getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(double totalprice) {
        this.totalprice = totalprice;
    }
}
