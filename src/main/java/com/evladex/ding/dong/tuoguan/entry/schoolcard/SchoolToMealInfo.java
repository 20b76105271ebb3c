/*
 * Serializable record of one meal cost entry: several string ids, an integer minute, content text,
 * a cost name and a money amount, each with a plain getter and setter.
 */
package com.evladex.ding.dong.tuoguan.entry.schoolcard;

import java.io.Serializable;

public class SchoolToMealInfo implements Serializable {
    /**
     * Six of the seven field names start with a capital letter, unlike the lowercase setter
     * parameters; the getter and setter names still follow the usual getX and setX pattern.
     */
    private String SchoolmealId;
    private String Com_Id;
    private String CostId;
    private int minute;
    private String Content;
    private String CostName;
    private double Money;

    public String getSchoolmealId() {
        return SchoolmealId;
    }

    public void setSchoolmealId(String schoolmealId) {
        this.SchoolmealId = schoolmealId;
    }

    public String getCom_Id() {
        return Com_Id;
    }

    public void setCom_Id(String com_Id) {
        this.Com_Id = com_Id;
    }

    public String getCostId() {
        return CostId;
    }

    public void setCostId(String costId) {
        this.CostId = costId;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        this.Content = content;
    }

    public String getCostName() {
        return CostName;
    }

    public void setCostName(String costName) {
        this.CostName = costName;
    }

    public double getMoney() {
        return Money;
    }

    public void setMoney(double money) {
        this.Money = money;
    }
}
