/*
 * Describes one advertisement as four strings: a web address, an image address, and a start and
 * stop time. They are set together by the constructor or one at a time by setters.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class AdInfo {

    private String adWebUrl;//广告网络地址
    private String adImgUrl;//本地图片地址
    /**
     * Both times are raw strings that are never parsed here, so nothing checks that start comes
     * before stop.
     */
    private String startTime;//开始时间
    private String stopTime;//结束时间

    /**
     * This is the only constructor, so every instance needs all four values up front; null
     * arguments are stored unchanged.
     */
    public AdInfo(String adWebUrl, String adImgUrl, String startTime, String stopTime) {
        this.adWebUrl = adWebUrl;
        this.adImgUrl = adImgUrl;
        this.startTime = startTime;
        this.stopTime = stopTime;
    }

    public String getAdWebUrl() {
        return adWebUrl;
    }

    public void setAdWebUrl(String adWebUrl) {
        this.adWebUrl = adWebUrl;
    }

    public String getAdImgUrl() {
        return adImgUrl;
    }

    public void setAdImgUrl(String adImgUrl) {
        this.adImgUrl = adImgUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }
}
