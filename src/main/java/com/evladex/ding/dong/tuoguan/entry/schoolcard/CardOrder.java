/*
 * Plain bean for a card order: its order number, student, card number, kind of order, price,
 * status text, delivery address and order time. Only price is numeric, and the other fields are
 * Strings passed through unchanged.
 */
package com.evladex.ding.dong.tuoguan.entry.schoolcard;

public class CardOrder {

    private String orderid;//订单号
    private String sname;//学生姓名
    private String cardnum;//卡号
    private String ordername;//开卡/补卡
    /**
     * Price is a double, so sums can pick up binary rounding (0.1 + 0.2 gives
     * 0.30000000000000004); format it before showing it.
     */
    private double price;//金额
    private String statedesp;//状态
    private String address;//收货地址
    /**
     * The order time is kept as a String, so no date parsing or time zone is applied here.
     */
    private String addtime;//下单时间

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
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

    public String getOrdername() {
        return ordername;
    }

    public void setOrdername(String ordername) {
        this.ordername = ordername;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getStatedesp() {
        return statedesp;
    }

    public void setStatedesp(String statedesp) {
        this.statedesp = statedesp;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
