/*
 * Callback through which a chooser hands back the selected entry.Class. The qualified name avoids
 * a clash with java.lang.Class.
 */
package com.evladex.ding.dong.tuoguan.view;

public interface ClassPopInterface {
	void selectClass(com.evladex.ding.dong.tuoguan.entry.Class cls);
}
