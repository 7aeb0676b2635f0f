/*
 * Holds one staff member's commission total as a serializable bean, along with the staff id, name,
 * head portrait string, department name and post name. Accessors pass values through unchanged.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespStaffCommission implements Serializable {
    private String departmentName;
    private String postName;
    private String staffHeadPortrait;
    /**
     * staffId is a boxed Integer, so it is null until set, and unboxing a null value throws
     * NullPointerException.
     */
    private Integer staffId;
    private String staffName;
    /**
     * totalMoney is a primitive float that is 0.0 until set, and its amounts are subject to float
     * rounding.
     */
    private float totalMoney;

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getStaffHeadPortrait() {
        return staffHeadPortrait;
    }

    public void setStaffHeadPortrait(String staffHeadPortrait) {
        this.staffHeadPortrait = staffHeadPortrait;
    }

    public Integer getStaffId() {
        return staffId;
    }

    public void setStaffId(Integer staffId) {
        this.staffId = staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public float getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(float totalMoney) {
        this.totalMoney = totalMoney;
    }
}
