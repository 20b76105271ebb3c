/*
 * Holds one system notice: an id, a title, content and a time. All four are strings stored as
 * given.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class SystemNotice {

    private String nid;//通知id
    private String ntitle;//标题
    private String ncontent;//内容
    /**
     * The time is kept as unparsed text.
     */
    private String ntime;//时间

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getNtitle() {
        return ntitle;
    }

    public void setNtitle(String ntitle) {
        this.ntitle = ntitle;
    }

    public String getNcontent() {
        return ncontent;
    }

    public void setNcontent(String ncontent) {
        this.ncontent = ncontent;
    }

    public String getNtime() {
        return ntime;
    }

    public void setNtime(String ntime) {
        this.ntime = ntime;
    }
}
