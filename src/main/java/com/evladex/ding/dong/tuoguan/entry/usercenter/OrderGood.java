/*
 * Bean for one line of an order: product id, name, logo address, quantity and unit price.
 */
package com.evladex.ding.dong.tuoguan.entry.usercenter;

import java.io.Serializable;

public class OrderGood implements Serializable {

    private String pid;//商品id
    private String title;//名称
    private String logo;//图片地址
    /**
     * An int quantity, 0 until set; Order.getOrderGoodCount adds this up across the order's goods.
     */
    private int num;//数量
    /**
     * A double unit price, so a line total such as 3 * 0.1 gives 0.30000000000000004 and needs
     * rounding before display.
     */
    private double curprice;//单价

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getCurprice() {
        return curprice;
    }

    public void setCurprice(double curprice) {
        this.curprice = curprice;
    }
}
