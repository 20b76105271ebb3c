/*
 * Holds a school's name, contact person and address as plain strings.
 */
package com.evladex.ding.dong.tuoguan.entry;

import java.io.Serializable;

/**
 * Serializable, so a School can be written through Java serialization along with an object that
 * contains it; every field is a String.
 */
public class School implements Serializable {

    private String comname;//学校名称
    private String comusername;//联系人
    private String comaddress;//学校地址

    public String getComname() {
        return comname;
    }

    public void setComname(String comname) {
        this.comname = comname;
    }

    public String getComusername() {
        return comusername;
    }

    public void setComusername(String comusername) {
        this.comusername = comusername;
    }

    public String getComaddress() {
        return comaddress;
    }

    public void setComaddress(String comaddress) {
        this.comaddress = comaddress;
    }
}
