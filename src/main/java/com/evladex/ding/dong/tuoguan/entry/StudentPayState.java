/*
 * Pairs one ClassStudent with its ClassPayState; both start null until their setters run.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class StudentPayState {

    private ClassStudent student;
    private ClassPayState paystate;

    public ClassStudent getStudent() {
        return student;
    }

    public void setStudent(ClassStudent student) {
        this.student = student;
    }

    public ClassPayState getPaystate() {
        return paystate;
    }

    public void setPaystate(ClassPayState paystate) {
        this.paystate = paystate;
    }

    /**
     * Reads the class id from the student's staffdepid, and throws NullPointerException if no
     * student has been set.
     */
    private String getClassId(){
        return this.student.getStaffdepid();
    }
}
