/*
 * Callback through which a popup returns the chosen charge dates as strings.
 */
package com.evladex.ding.dong.tuoguan.view;

import java.util.List;

public interface ClassPayPopInterface {
	/**
	 * 设置收费日期
	 * @param payingDateList
	 */
	void setPayingDateList(List<String>  payingDateList);
}
