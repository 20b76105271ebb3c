/*
 * Plain bean for a shop's detail: its name, address, sales, logo address and phone, all Strings
 * with no checks or defaults.
 */
package com.evladex.ding.dong.tuoguan.entry.interest;

public class ShopDetail {

    private String title;//名称
    private String addr;//地址
    /**
     * Sales is held as text, so a caller must parse it before doing any arithmetic with it.
     */
    private String sales;//销量
    private String logo;//图片地址
    private String phone;//电话

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
