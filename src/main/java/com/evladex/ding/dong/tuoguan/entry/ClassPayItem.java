/*
 * One cost item charged to a class: its id and name, the class id, a unit label such as "月", the
 * amount and the amount already paid, each with a plain getter and setter. Both sums are doubles
 * and nothing here relates them. The class only carries values, and Serializable lets an instance
 * be written out whole.
 */
package com.evladex.ding.dong.tuoguan.entry;

import java.io.Serializable;

public class ClassPayItem implements Serializable {

    private String costid;//缴费项目id
    private String costname;//缴费项目名称
    private String depid;//班级id
    private String punit;//单位, 如 "月"
    private double money;//金额
    private double aroprice;//已缴金额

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

    public String getPunit() {
        return punit;
    }

    public void setPunit(String punit) {
        this.punit = punit;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getAroprice() {
        return aroprice;
    }

    public void setAroprice(double aroprice) {
        this.aroprice = aroprice;
    }
}
