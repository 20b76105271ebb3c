/*
 * Holds the logged-in user: identity fields, the current role id and name, all roles, children and
 * classes, each with a chosen default. getUserRole maps rid to an enum value, isSchoolPeople
 * builds on that result, and getRoleString picks a display name. Setters only store references, so
 * lists are shared with the caller and the current selections are not checked against the lists.
 */
package com.evladex.ding.dong.tuoguan.entry;

import java.util.List;

/**
 * 登录用户. The role (getUserRole, isSchoolPeople, getRoleString) is worked out from rid and
 * defaultRole each time, so setRid/setDefaultRole take effect at once.
 */
public class User {

    /**
     * There are three values, one for each rid that getUserRole maps.
     */
    public enum UserRole {
        Parent, Teacher, Principal
    }

    private String userid;//用户id
    private String sid;//用户的学生/职工id
    private String sname;//姓名
    private String phone;//手机号
    /**
     * Only getUserRole and isSchoolPeople read this field. getRoleString reads defaultRole and
     * rname instead, so changing rid alone does not change the displayed name.
     */
    private int rid;//当前角色id: 1 家长, 2 老师, 3 校长
    private String rname;//当前角色名称
    private List<Role> roles;//所有角色
    /**
     * Kept apart from rid. Setting one does not update the other, so they can disagree until both
     * are set.
     */
    private Role defaultRole;//当前角色
    private List<Children> children;//子女, 家长才有
    /**
     * Nothing checks that this child is in children.
     */
    private Children defaultChild;//当前子女
    private List<Class> classes;//班级, 老师才有
    /**
     * Nothing checks that this class is in classes.
     */
    private Class defaultClass;//当前班级

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getRname() {
        return rname;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public List<Role> getRoles() {
        return roles;
    }

    public void setRoles(List<Role> roles) {
        this.roles = roles;
    }

    public Role getDefaultRole() {
        return defaultRole;
    }

    public void setDefaultRole(Role defaultRole) {
        this.defaultRole = defaultRole;
    }

    public List<Children> getChildren() {
        return children;
    }

    public void setChildren(List<Children> children) {
        this.children = children;
    }

    public Children getDefaultChild() {
        return defaultChild;
    }

    public void setDefaultChild(Children defaultChild) {
        this.defaultChild = defaultChild;
    }

    public List<Class> getClasses() {
        return classes;
    }

    public void setClasses(List<Class> classes) {
        this.classes = classes;
    }

    public Class getDefaultClass() {
        return defaultClass;
    }

    public void setDefaultClass(Class defaultClass) {
        this.defaultClass = defaultClass;
    }

    /**
     * rid 1 家长, 2 老师, 3 校长; any other rid gives null.
     */
    public UserRole getUserRole() {
        // For example, rid 2 returns Teacher. rid 0, the value when rid was never set, returns
        // null.
        switch (rid) {
            case 1:
                return UserRole.Parent;
            case 2:
                return UserRole.Teacher;
            case 3:
                return UserRole.Principal;
            default:
                // Callers that switch on or dereference the result must handle null.
                return null;
        }
    }

    /**
     * 老师或校长
     */
    public boolean isSchoolPeople() {
        // This goes through getUserRole, so it follows rid, not defaultRole.
        UserRole role = getUserRole();
        // A null role from an unknown rid fails both tests, so the result is false. For example,
        // rid 1 gives false and rid 3 gives true.
        return role == UserRole.Teacher || role == UserRole.Principal;
    }

    /**
     * The current role's name: defaultRole's rname, else the rname field.
     */
    public String getRoleString() {
        // Both checks are needed: a defaultRole whose rname is null also falls back to the rname
        // field, so a null value is returned only when both are null.
        if (defaultRole != null && defaultRole.getRname() != null) {
            return defaultRole.getRname();
        }
        return rname;
    }
}
