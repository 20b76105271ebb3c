/*
 * Bean for a delivery address: its id, receiver, phone, address text and a default flag, with
 * isdefaultAddress turning that flag into a boolean.
 */
package com.evladex.ding.dong.tuoguan.entry.usercenter;

import java.io.Serializable;

/**
 * Serializable, so an Address can be passed as an Intent extra.
 */
public class Address implements Serializable {

    private String addrid;//地址id
    private String name;//收货人
    private String phone;//电话
    private String address;//地址
    private int isdefault;//1 默认地址

    public String getAddrid() {
        return addrid;
    }

    public void setAddrid(String addrid) {
        this.addrid = addrid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }

    /**
     * True only when isdefault is exactly 1; the unset value 0, and any other number such as 2 or
     * -1, counts as not default.
     */
    public boolean isdefaultAddress() {
        return isdefault == 1;
    }
}
