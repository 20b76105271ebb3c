/*
 * Callback that receives a list of selected Class entries.
 */
package com.evladex.ding.dong.tuoguan.view;

import java.util.List;

public interface SchoolClassPopInterface {

   public void selectClass(List<com.evladex.ding.dong.tuoguan.entry.Class> list);
}
