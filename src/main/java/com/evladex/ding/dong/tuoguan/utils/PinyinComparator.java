/*
 * Sorts Contact items by initial, putting "@" first and "#" last, other initials in string order;
 * a null initial compares equal.
 */
package com.evladex.ding.dong.tuoguan.utils;

import com.evladex.ding.dong.tuoguan.entry.Contact;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Contact>
{
	@Override
	public int compare(Contact lhs, Contact rhs) {
		if(lhs.getInitial()==null||rhs.getInitial()==null){
			return 0;
		}else if(lhs.getInitial().equals(rhs.getInitial())){
			return 0;
		}else if(lhs.getInitial().equals("@")
                ||rhs.getInitial().equals("#")){
			// Example: lhs "@" against rhs "B" returns -1, so "@" goes ahead; "B" against "#" also
			// returns -1.
			return -1;
		}else if(lhs.getInitial().equals("#")
                ||rhs.getInitial().equals("@")){
			return 1;
		}else{
			return lhs.getInitial().compareTo(rhs.getInitial());
		}
	}
}
