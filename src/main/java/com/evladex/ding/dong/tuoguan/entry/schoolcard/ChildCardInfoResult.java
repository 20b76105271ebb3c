/*
 * Holds one ChildCardInfo as its data; it does not extend ParentResult.
 */
package com.evladex.ding.dong.tuoguan.entry.schoolcard;

public class ChildCardInfoResult {

    private ChildCardInfo data;

    public ChildCardInfo getData() {
        return data;
    }

    public void setData(ChildCardInfo data) {
        this.data = data;
    }
}
