/*
 * Exposes the app's custom push-message permission name as a constant.
 */
package com.evladex.ding.dong.tuoguan;

public final class Manifest {

	public final static class permission {
		public final static String JPUSH_MESSAGE = "com.evladex.ding.dong.tuoguan.permission.JPUSH_MESSAGE";
	}
}
