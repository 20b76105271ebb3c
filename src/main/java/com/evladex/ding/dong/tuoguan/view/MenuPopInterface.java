package com.evladex.ding.dong.tuoguan.view;

/**
 * Callbacks for the three entries of MenuPopWindow. Each fires just before the popup closes.
 */
public interface MenuPopInterface {
	//设置菜单 回调
	abstract void menuSetting();
	//学校卡管理 回调
	abstract void menuSchoolCard();
	//个人中心 回调
	abstract void menuUserCenter();
}
