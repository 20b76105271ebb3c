/*
 * Holds an app version string, such as "1.2", together with the address it can be downloaded from;
 * both are set through plain setters.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class AppVersion {

    private String appVer;//版本号, 如 "1.2"
    private String url;//下载地址

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
