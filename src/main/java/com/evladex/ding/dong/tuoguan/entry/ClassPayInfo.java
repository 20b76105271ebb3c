/*
 * Groups one cost item's payments for a class: the item id and name, the class id and name, an
 * amount, and one PayInfo per student. The constructor sets the four identifiers and an empty
 * list, and money stays 0.0 until setMoney runs. getPayinfo returns the list itself, so callers
 * add students by adding to it directly. For Java serialization to succeed, PayInfo must be
 * Serializable too.
 */
package com.evladex.ding.dong.tuoguan.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassPayInfo implements Serializable {

    private String costid;//缴费项目id
    private String costname;//缴费项目名称
    private String depid;//班级id
    private String depname;//班级名称
    private double money;//金额
    private List<PayInfo> payinfo;//每个学生的缴费信息

    /**
     * The payinfo list starts empty; callers add one PayInfo per student.
     */
    public ClassPayInfo(String costid, String costname, String depid, String depname) {
        this.costid = costid;
        this.costname = costname;
        this.depid = depid;
        this.depname = depname;
        this.payinfo = new ArrayList<PayInfo>();
    }

    public String getCostid() {
        return costid;
    }

    public void setCostid(String costid) {
        this.costid = costid;
    }

    public String getCostname() {
        return costname;
    }

    public void setCostname(String costname) {
        this.costname = costname;
    }

    public String getDepid() {
        return depid;
    }

    public void setDepid(String depid) {
        this.depid = depid;
    }

    public String getDepname() {
        return depname;
    }

    public void setDepname(String depname) {
        this.depname = depname;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public List<PayInfo> getPayinfo() {
        return payinfo;
    }

    /**
     * Replaces the list reference itself; after setPayinfo(null), a later getPayinfo().add call
     * throws.
     */
    public void setPayinfo(List<PayInfo> payinfo) {
        this.payinfo = payinfo;
    }
}
