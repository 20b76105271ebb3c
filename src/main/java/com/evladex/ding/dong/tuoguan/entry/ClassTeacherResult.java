/*
 * Response type extending ParentResult whose data field carries a list of ClassTeacher; the list
 * is null until setData is called.
 */
package com.evladex.ding.dong.tuoguan.entry;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

/**
 * 班级老师学校信息
 *
 */
public class ClassTeacherResult extends ParentResult {

    private List<ClassTeacher> data;

    public List<ClassTeacher> getData() {
        return data;
    }

    public void setData(List<ClassTeacher> data) {
        this.data = data;
    }
}
