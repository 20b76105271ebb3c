/*
 * Serializable note that pairs a name and id with pay items, pay records and an amount; the
 * constructor and list setters copy the given elements into lists the note owns, so later changes
 * to the caller's lists don't reach it.
 */
package com.evladex.ding.dong.tuoguan.entry.schoolcard;

import com.evladex.ding.dong.tuoguan.entry.PayInfo;
import com.evladex.ding.dong.tuoguan.entry.PayItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BillNote implements Serializable {
    private String sname;
    private String sid;
    /**
     * Initialized here so both lists exist before the constructor body calls the setters, which
     * clear and refill them.
     */
    private List<PayItem> payItemList = new ArrayList<>();
    private List<PayInfo> payInfoList = new ArrayList<>();
    private double money;

    public BillNote(String sname, String sid, List<PayItem> payItemList, List<PayInfo> payInfoList, double money) {
        this.sname = sname;
        this.sid = sid;
        setPayInfoList(payInfoList);
        setPayItemList(payItemList);
        this.money = money;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public List<PayInfo> getPayInfoList() {
        return payInfoList;
    }

    public void setPayInfoList(List<PayInfo> payInfoList) {
        // Clearing first means each call replaces the contents; passing the list returned by
        // getPayInfoList empties it, and a null argument throws NullPointerException at size().
        this.payInfoList.clear();
        for (int i = 0; i < payInfoList.size(); i++) {
            this.payInfoList.add(payInfoList.get(i));
        }
    }

    public List<PayItem> getPayItemList() {
        return payItemList;
    }

    public void setPayItemList(List<PayItem> payItemList) {
        this.payItemList.clear();
        for (int i = 0; i < payItemList.size(); i++) {
            this.payItemList.add(payItemList.get(i));
        }
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
