/*
 * Carries a single minutes value as text, read back by getMinutes and wrapped by CldPhoneMinute.
 */
package com.evladex.ding.dong.tuoguan.entry.schoolcard;

public class PhoneMinutes {

    private String minutes;

    public String getMinutes() {
        return minutes;
    }

    public void setminutes(String minutes) {
        this.minutes = minutes;
    }
}
