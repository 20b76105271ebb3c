/*
 * Plain holder of one banner entry. Its url, title and content are null until set, and nothing
 * here checks them; CycleViewPager passes the matching one to its click listener.
 */
package com.evladex.ding.dong.tuoguan.view.pageview;

/**
 * One banner entry of CycleViewPager.
 */
public class ADInfo {
    //图片地址
    private String url;
    //标题
    private String title;
    //链接地址
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
