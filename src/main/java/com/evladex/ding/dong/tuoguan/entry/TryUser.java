/*
 * Holds a trial account's phone number and password string, stored as given.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class TryUser {

    private String phone;//体验账号
    /**
     * No hashing happens here.
     */
    private String password;//md5 后的密码

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
