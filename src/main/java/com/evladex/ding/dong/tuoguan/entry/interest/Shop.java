/*
 * Plain bean for a shop: its id, name, logo address, street address and phone, each a String that
 * stays null until its setter runs.
 */
package com.evladex.ding.dong.tuoguan.entry.interest;

import java.io.Serializable;

/**
 * Implements Serializable, so a Shop, holding only Strings, can be written with Java
 * serialization, for example as an Intent extra.
 */
public class Shop implements Serializable {

    private String shopid;//商家id
    private String title;//名称
    private String logo;//图片地址
    private String addr;//地址
    private String phone;//电话

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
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

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
