/*
 * An address-book entry with a name, a phone, a state code and the name's first pinyin letter.
 * state is a String, "0" for a classmate and "1" for a teacher, so compare it with equals.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class Contact {

    private String name;//姓名
    private String phone;//电话
    private String state;//"0" 同学, "1" 老师
    private String initial;//拼音首字母

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }
}
