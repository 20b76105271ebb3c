/*
 * Holds one shop item as a list entry: id, name, image, current and original price, sales count
 * and shop name. It is Serializable so a whole item can be passed along.
 */
package com.evladex.ding.dong.tuoguan.entry.interest;

import java.io.Serializable;

public class Good implements Serializable {

    private String pid;//商品id
    private String title;//名称
    private String logo;//图片地址
    /**
     * Prices are floats, such as 9.9; no rounding or currency is applied, and nothing checks that
     * the current price is at most the original price.
     */
    private float curprice;//现价
    private float oriprice;//原价
    /**
     * An int that reads as 0 when unset.
     */
    private int sales;//销量
    private String shopname;//商家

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

    public float getCurprice() {
        return curprice;
    }

    public void setCurprice(float curprice) {
        this.curprice = curprice;
    }

    public float getOriprice() {
        return oriprice;
    }

    public void setOriprice(float oriprice) {
        this.oriprice = oriprice;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }
}
