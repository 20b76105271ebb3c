/*
 * Pairs a login name with a password string. The constructor sets both, and the setters can
 * replace either one later.
 */
package com.evladex.ding.dong.tuoguan.entry;

/**
 * Saved login credentials (kept by SPUtils).
 */
public class LoginInfo {

    private String loginName;//登录手机号
    /**
     * Whatever string is passed is stored as is; no hashing happens in this class, so callers hash
     * before constructing.
     */
    private String loginPass;//md5 后的密码

    public LoginInfo(String loginName, String loginPass) {
        this.loginName = loginName;
        this.loginPass = loginPass;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPass() {
        return loginPass;
    }

    public void setLoginPass(String loginPass) {
        this.loginPass = loginPass;
    }
}
