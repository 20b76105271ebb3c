/*
 * Holds one attachment's address, one entry of HomeworkDetail's files.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class DownImageEntry {

    private String url;//附件地址

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
