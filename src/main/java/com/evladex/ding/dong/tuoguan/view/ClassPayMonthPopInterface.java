/*
 * Callback through which a month picker hands back the list of chosen DateYM months.
 */
package com.evladex.ding.dong.tuoguan.view;

import com.evladex.ding.dong.tuoguan.entry.DateYM;

import java.util.List;

public interface ClassPayMonthPopInterface {
	void setClassPayingDateList(List<DateYM> dateYMList);
}
