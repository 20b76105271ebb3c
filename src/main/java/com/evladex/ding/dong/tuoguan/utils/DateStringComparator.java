/*
 * Orders Homework items newest first by their date strings; a pair where either date is missing
 * compares equal.
 */
package com.evladex.ding.dong.tuoguan.utils;

import com.evladex.ding.dong.tuoguan.entry.Homework;

import java.util.Comparator;

public class DateStringComparator implements Comparator<Homework>
{
	@Override
	public int compare(Homework o1, Homework o2) {
		if(o1.getDate()==""||o2.getDate()==""||o1.getDate()==null||o2.getDate()==null){
			return 0;
		}else{
			// Comparing o2 against o1 reverses the natural string order, so later dates come
			// first.
			return o2.getDate().compareTo(o1.getDate());
		}
	}
}
