package com.evladex.ding.dong.tuoguan.view;

/**
 * The Interface StatePopInterface.
 */
public interface StatePopInterface {
	
	/**
	 * Menu all.
	 */
	public void menuAll();
	
	/**
	 * Second menu callback beside menuAll. Implementers handle each choice separately.
	 */
	public void menuError();
}
