/*
 * Bean holding one relation name as text, null until setText runs.
 */
package com.evladex.ding.dong.tuoguan.entry.usercenter;

public class Relation {

    private String text;//关系名称

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
