/*
 * Bean pairing a district id with its name; both are Strings, and no parent city id is stored
 * here.
 */
package com.evladex.ding.dong.tuoguan.entry.usercenter;

public class PCDDistrict {

    private String did;//区县id
    private String dname;//区县名称

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }
}
