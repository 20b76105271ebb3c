/*
 * Receives the pay list and checked flags after each pay adapter change.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import com.evladex.ding.dong.tuoguan.entry.PayInfo;

import java.util.List;

public interface ClassPayAdapterInterface {
	
	public void setTotalMoney(List<PayInfo> list);
	public void setChildrenNum(List<Boolean> chklist);

}
