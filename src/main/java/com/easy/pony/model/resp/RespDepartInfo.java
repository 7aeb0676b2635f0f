/*
 * Groups one department's name with a list of its staff entries; the setter keeps the given list
 * reference and the getter returns that same object, null until set.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

/**
 * 部门信息
 */
public class RespDepartInfo implements Serializable {
    private String departmentName;
    private List<RespDepartStaff> staffList;

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public List<RespDepartStaff> getStaffList() {
        return staffList;
    }

    public void setStaffList(List<RespDepartStaff> staffList) {
        this.staffList = staffList;
    }
}
