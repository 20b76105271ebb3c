/*
 * Holds three free-text strings about the app: general app information, operation information and
 * update information. Each has a plain getter and setter with no default value, so any field that
 * was never set reads as null.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class About {
    private String appInfo;//app信息
    private String operateInfo;//运营信息
    private String updateInfo;//更新信息

    public String getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public String getOperateInfo() {
        return operateInfo;
    }

    public void setOperateInfo(String operateInfo) {
        this.operateInfo = operateInfo;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }
}
