package com.evladex.ding.dong.tuoguan;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
