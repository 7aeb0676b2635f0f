/*
 * Holds three commission totals and a list of RespStaffCommission entries, each behind a plain
 * getter and setter.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespStaffStatementDesc implements Serializable {

    /**
     * Set on its own and never computed from saleCommission and constructionCommission, so nothing
     * here keeps it equal to their sum.
     */
    private float commissionTotal;
    private float saleCommission;
    private float constructionCommission;

    /**
     * The setter stores the given list reference and the getter returns it, so edits to that list
     * show through this object. The field is null until it is set.
     */
    private List<RespStaffCommission> staffCommissionListResDto;

    public float getCommissionTotal() {
        return commissionTotal;
    }

    public void setCommissionTotal(float commissionTotal) {
        this.commissionTotal = commissionTotal;
    }

    public float getSaleCommission() {
        return saleCommission;
    }

    public void setSaleCommission(float saleCommission) {
        this.saleCommission = saleCommission;
    }

    public float getConstructionCommission() {
        return constructionCommission;
    }

    public void setConstructionCommission(float constructionCommission) {
        this.constructionCommission = constructionCommission;
    }

    public List<RespStaffCommission> getStaffCommissionListResDto() {
        return staffCommissionListResDto;
    }

    public void setStaffCommissionListResDto(List<RespStaffCommission> staffCommissionListResDto) {
        this.staffCommissionListResDto = staffCommissionListResDto;
    }
}
