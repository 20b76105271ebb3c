package com.evladex.ding.dong.tuoguan.entry;

import java.util.List;

/**
 * Homework of one date, grouped locally (not parsed from JSON).
 */
public class HomeworkEntry {

    private String date;//日期
    private List<Homework> list;//当天的作业

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<Homework> getList() {
        return list;
    }

    public void setList(List<Homework> list) {
        this.list = list;
    }
}
