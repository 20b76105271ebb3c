/*
 * Bean for an order: id, shop name, status text and code, total price and its goods, with
 * getOrderGoodCount adding up the goods' quantities.
 */
package com.evladex.ding.dong.tuoguan.entry.usercenter;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {

    private String orderid;//订单号
    private String shopname;//商家
    private String statedesp;//状态
    /**
     * An int that is 0 until set, so an order that never had its code set reads as code 0.
     */
    private int statecode;//状态码
    /**
     * The total is a String, while each OrderGood's curprice is a double; nothing here recomputes
     * the total or checks it against the goods.
     */
    private String totalprice;//总价
    private List<OrderGood> goods;//商品

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getStatedesp() {
        return statedesp;
    }

    public void setStatedesp(String statedesp) {
        this.statedesp = statedesp;
    }

    public int getStatecode() {
        return statecode;
    }

    public void setStatecode(int statecode) {
        this.statecode = statecode;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public List<OrderGood> getGoods() {
        return goods;
    }

    public void setGoods(List<OrderGood> goods) {
        this.goods = goods;
    }

    /**
     * Sum of the goods' num; 0 without goods.
     */
    public int getOrderGoodCount() {
        int count = 0;
        // Counts units, not lines: goods with num 2 and 3 give 5, not 2. A null list and an empty
        // list both give 0.
        if (goods != null) {
            for (OrderGood good : goods) {
                count += good.getNum();
            }
        }
        return count;
    }
}
