/*
 * One department: a name and an int id, the same kind of id that removeDepartment puts in its
 * path.
 */
package com.easy.pony.model;

import java.io.Serializable;

public class DepartmentEntity implements Serializable {
    private String departmentName;
    private int id;

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
