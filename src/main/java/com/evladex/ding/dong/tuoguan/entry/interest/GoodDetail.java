/*
 * Holds the full view of one shop item: id, name, both prices, address, detail text and image. It
 * is Serializable, so a detail can be passed along whole.
 */
package com.evladex.ding.dong.tuoguan.entry.interest;

import java.io.Serializable;

public class GoodDetail implements Serializable {

    private String pid;//商品id
    private String title;//名称
    /**
     * Floats such as 9.9 are stored as given; nothing rounds them or compares the current and
     * original prices.
     */
    private float curprice;//现价
    private float oriprice;//原价
    private String addr;//地址
    /**
     * Stored as given; this class does not interpret or escape the text.
     */
    private String content;//详情
    private String logo;//图片地址

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getCurprice() {
        return curprice;
    }

    public void setCurprice(float curprice) {
        this.curprice = curprice;
    }

    public float getOriprice() {
        return oriprice;
    }

    public void setOriprice(float oriprice) {
        this.oriprice = oriprice;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
