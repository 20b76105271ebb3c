/*
 * Bean pairing a province id with its name, both Strings and null until set; it holds no list of
 * its cities.
 */
package com.evladex.ding.dong.tuoguan.entry.usercenter;

public class PCDProvince {

    private String pid;//省份id
    private String pname;//省份名称

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }
}
