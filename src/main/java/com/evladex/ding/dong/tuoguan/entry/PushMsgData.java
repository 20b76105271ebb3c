/*
 * Six int settings, one each for records, notices and SMS, the school newsletter, sharing, orders
 * and the forum; MsgConfigs carries it as its data.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class PushMsgData {
    /**
     * Each field defaults to 0 when it is never set. This class does not define what a nonzero
     * value means, so the code that reads and writes these fields must use the same meaning.
     */
    private int record;//记录
    private int notice;//通知及短信
    private int smallpaper;//家校小报
    private int share;//分享
    private int order;//订单
    private int forum;//论坛

    public int getRecord() {
        return record;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public int getNotice() {
        return notice;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }

    public int getSmallpaper() {
        return smallpaper;
    }

    public void setSmallpaper(int smallpaper) {
        this.smallpaper = smallpaper;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getForum() {
        return forum;
    }

    public void setForum(int forum) {
        this.forum = forum;
    }
}
