/*
 * Serializable note for a department holding its name, id, pay items, pay records, students and an
 * amount; the constructor fills the three owned lists through their setters, which copy elements
 * so the caller's lists stay separate from the note's.
 */
package com.evladex.ding.dong.tuoguan.entry.schoolcard;

import com.evladex.ding.dong.tuoguan.entry.ClassPayInfo;
import com.evladex.ding.dong.tuoguan.entry.ClassPayItem;
import com.evladex.ding.dong.tuoguan.entry.ClassStudent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassBillNote implements Serializable {
    private String depname;
    private String depid;
    /**
     * Created at declaration so the lists are non-null before the constructor's setter calls clear
     * and fill them.
     */
    private List<ClassPayItem> classPayItemList = new ArrayList<>();
    private List<ClassPayInfo> classPayInfoList = new ArrayList<>();
    private List<ClassStudent> classStudentList =new ArrayList<>();
    private double money;

    public ClassBillNote(String depname, String depid, List<ClassPayItem> classPayItemList, List<ClassPayInfo> classPayInfoList, List<ClassStudent> classStudentList, double money) {
        this.depname = depname;
        this.depid = depid;
        // The order of these three setter calls doesn't matter, since each touches only its own
        // list.
        setClassPayInfoList(classPayInfoList);
        setClassPayItemList(classPayItemList);
        setClassStudentList(classStudentList);
        this.money = money;
    }

    public String getDepname() {
        return depname;
    }

    public void setDepname(String depname) {
        this.depname = depname;
    }

    public String getDepid() {
        return depid;
    }

    public void setDepid(String depid) {
        this.depid = depid;
    }

    public List<ClassPayInfo> getClassPayInfoList() {
        return classPayInfoList;
    }

    public void setClassPayInfoList(List<ClassPayInfo> classPayInfoList) {
        // Clear then copy: an incoming list of 3 replaces a held list of 5, leaving 3; a null
        // argument throws NullPointerException at size().
        this.classPayInfoList.clear();
        for (int i = 0; i < classPayInfoList.size(); i++) {
            this.classPayInfoList.add(classPayInfoList.get(i));
        }
    }

    public List<ClassPayItem> getClassPayItemList() {
        return classPayItemList;
    }

    public void setClassPayItemList(List<ClassPayItem> classPayItemList) {
        this.classPayItemList.clear();
        for (int i = 0; i < classPayItemList.size(); i++) {
            this.classPayItemList.add(classPayItemList.get(i));
        }
    }

    /**
     * Returns the owned list itself, so adding or removing through it changes this note directly.
     */
    public List<ClassStudent> getClassStudentList() { return classStudentList; }

    public void setClassStudentList(List<ClassStudent> classStudentList) {
        this.classStudentList.clear();
        for (int i = 0; i < classStudentList.size(); i++) {
            this.classStudentList.add(classStudentList.get(i));
        }
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
