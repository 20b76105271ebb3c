/*
 * One payment method, held as an int id and a display name.
 */
package com.evladex.ding.dong.tuoguan.entry;

/**
 * 支付方式
 *
 */
public class Paymode {
    private int pid;//支付方式编号
    private String pname;//支付方式名称


    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }


    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * This is the only constructor, so both the id and the name must be supplied when a payment
     * method is created.
     */
    public Paymode(int pid, String pname) {
        this.pid = pid;
        this.pname = pname;
    }
}
