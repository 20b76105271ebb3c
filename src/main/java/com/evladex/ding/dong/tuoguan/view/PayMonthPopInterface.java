/*
 * Callback that receives the list of DateYM months confirmed in a popup.
 */
package com.evladex.ding.dong.tuoguan.view;

import com.evladex.ding.dong.tuoguan.entry.DateYM;

import java.util.List;

public interface PayMonthPopInterface {

	void setPayingDateList(List<DateYM> list);
}
