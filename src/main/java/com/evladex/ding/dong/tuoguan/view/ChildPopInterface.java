/*
 * Callback through which a chooser hands back the Children entry the user picked.
 */
package com.evladex.ding.dong.tuoguan.view;

import com.evladex.ding.dong.tuoguan.entry.Children;

public interface ChildPopInterface {
	void selectChild(Children child);
}
