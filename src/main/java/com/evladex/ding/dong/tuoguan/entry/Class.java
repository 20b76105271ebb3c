package com.evladex.ding.dong.tuoguan.entry;

import java.io.Serializable;

/**
 * 班级. The name shadows java.lang.Class; callers often write the full name.
 */
public class Class implements Serializable {

    private String depid;//班级id
    private String depname;//班级名称
    private String depphone;//班级电话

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

    public String getDepphone() {
        return depphone;
    }

    public void setDepphone(String depphone) {
        this.depphone = depphone;
    }
}
