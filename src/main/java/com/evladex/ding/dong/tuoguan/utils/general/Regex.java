package com.evladex.ding.dong.tuoguan.utils.general;

import java.util.regex.Pattern;

/**
 * Input checks.
 */
public class Regex {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    /** 11 digits starting with 1 */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
