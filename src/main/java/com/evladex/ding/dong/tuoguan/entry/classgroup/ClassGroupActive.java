/*
 * Holds one class-group activity entry: title, item id, seller, publish time, number of buyers and
 * image location. All six are strings stored as given.
 */
package com.evladex.ding.dong.tuoguan.entry.classgroup;

public class ClassGroupActive {

    private String title;//标题
    private String pid;//商品id
    private String supname;//商家
    private String publishtime;//发布时间
    /**
     * A string, not a number, so any counting or sorting needs a parse, which can fail on text
     * that is not a number.
     */
    private String sales;//已购人数
    /**
     * The location is stored as given and not checked.
     */
    private String img;//图片地址

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getSupname() {
        return supname;
    }

    public void setSupname(String supname) {
        this.supname = supname;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
