/*
 * Serializable description of a payment: item, amount, call time, number of payers, payer name,
 * and a list of year-month dates. The constructor creates the date list once, and the object keeps
 * it for its whole life. setDate copies into that list and clear empties it, so the object never
 * stores a caller's list as its own.
 */
package com.evladex.ding.dong.tuoguan.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayInfo implements Serializable{

    private String payitem;//缴费项目
    private double paymoney;//缴费价格
    private int calltime;//呼叫时间
    private int paynumber;//缴费人数
    private String payusername;//缴费人姓名
    private List<DateYM> date;//日期年和月

    /**
     * There is no no-argument constructor; dates always start as an empty list whatever the other
     * arguments are.
     */
    public PayInfo(String payitem, double paymoney, int calltime, int paynumber, String payusername) {
        this.date=new ArrayList<DateYM>();
        this.payitem = payitem;
        this.paymoney = paymoney;
        this.calltime = calltime;
        this.paynumber = paynumber;
        this.payusername = payusername;
    }

    public String getPayitem() {
        return payitem;
    }

    public void setPayitem(String payitem) {
        this.payitem = payitem;
    }

    public double getPaymoney() {
        return paymoney;
    }

    public void setPaymoney(double paymoney) {
        this.paymoney = paymoney;
    }

    public int getCalltime() {
        return calltime;
    }

    public void setCalltime(int calltime) {
        this.calltime = calltime;
    }

    public int getPaynumber() {
        return paynumber;
    }

    public void setPaynumber(int paynumber) {
        this.paynumber = paynumber;
    }

    public String getPayusername() {
        return payusername;
    }

    public void setPayusername(String payusername) {
        this.payusername = payusername;
    }

    /**
     * This returns the internal list itself, so a caller who edits it changes this object's dates
     * directly.
     */
    public List<DateYM> getDate() {
        return date;
    }

    /**
     * The old dates are cleared before the new ones are copied in. A null argument therefore
     * throws NullPointerException only after the old dates are gone. Passing this object's own
     * getDate() list also leaves it empty, because the clear runs first and the loop then sees
     * size 0.
     */
    public void setDate(List<DateYM> dateList) {

        this.date.clear();
        for(int i=0;i<dateList.size();i++){
            this.date.add(dateList.get(i));
        }


    }

    /**
     * Resets the amount, count and call time and empties the dates, but keeps payitem and
     * payusername, so the object can be refilled for the same item and payer.
     */
    public void clear(){
        this.paymoney=0.0;
        this.paynumber=0;
        this.calltime=0;
        this.date.clear();
    }
}
