/*
 * Orders Contact items by their state strings in descending order; a pair where either state is
 * missing compares equal.
 */
package com.evladex.ding.dong.tuoguan.utils;

import com.evladex.ding.dong.tuoguan.entry.Contact;

import java.util.Comparator;

public class RoleComparator implements Comparator<Contact> 
{
	@Override
	public int compare(Contact o1, Contact o2) {
		if(o1.getState()==""||o2.getState()==""||o1.getState()==null||o2.getState()==null){
			return 0;
		}else{
			// Example: o1 state "1" and o2 state "2" give "2".compareTo("1") > 0, so "2" sorts
			// ahead of "1".
			return o2.getState().compareTo(o1.getState());
		}
	}
}
