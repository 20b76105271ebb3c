/*
 * Serializable bundle pairing bill records and class pay items with one class info object, all
 * stored and returned by reference.
 */
package com.evladex.ding.dong.tuoguan.entry.schoolcard;

import com.evladex.ding.dong.tuoguan.entry.BillInfo;
import com.evladex.ding.dong.tuoguan.entry.Class;
import com.evladex.ding.dong.tuoguan.entry.ClassPayItem;

import java.io.Serializable;
import java.util.List;

public class TransBillListInfo implements Serializable {
    private List<BillInfo> billinfolist;
    private List<ClassPayItem> classpayitemlist;
    private Class classinfo;

    public List<BillInfo> getBillinfolist() {
        return billinfolist;
    }

    public void setBillinfolist(List<BillInfo> billinfolist) {
        this.billinfolist = billinfolist;
    }

    public List<ClassPayItem> getClasspayitemlist() {
        return classpayitemlist;
    }

    public void setClasspayitemlist(List<ClassPayItem> classpayitemlist) {
        this.classpayitemlist = classpayitemlist;
    }

    public Class getClassinfo() {
        return classinfo;
    }

    public void setClassinfo(Class classinfo) {
        this.classinfo = classinfo;
    }
}
