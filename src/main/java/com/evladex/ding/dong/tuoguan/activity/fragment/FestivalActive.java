package com.evladex.ding.dong.tuoguan.activity.fragment;

import java.io.Serializable;

/**
 * 节日活动: an item of FestivalActiveResult, or built from a banner/education item. Travels in the
 * "active" extra to FestivalActiveActivity.
 */
public class FestivalActive implements Serializable {

    private String title;//标题
    private String imgurl;//图片地址
    private String url;//活动页面地址

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
