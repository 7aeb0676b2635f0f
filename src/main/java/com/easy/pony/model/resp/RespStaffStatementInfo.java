/*
 * Describes one staff member's commission statement: identity fields, counts and totals, plus a
 * list of groups. Each RespStaffStatementInfoGroup names a commission type and holds a list of
 * RespStaffStatementInfoGroupItem entries. Each entry has a content type, a total and a number.
 * Together they form a three-level tree of statement, group and item. Every level is a plain
 * Serializable holder with getters and setters and no computation, so totals at one level are not
 * derived from the levels below.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespStaffStatementInfo implements Serializable {

    private String staffHeadPortrait;
    private String staffName;
    private String departmentName;// 所属部门
    private int serviceFrequency;// 接待车次
    /**
     * Stored independently of saleCommission, constructionCommission and the item totals, and
     * nothing here sums them.
     */
    private float commissionTotal;
    private float saleCommission;
    private float constructionCommission;
    /**
     * The list reference is stored and returned as given, so it is null until set and is shared
     * with the caller who passed it.
     */
    private List<RespStaffStatementInfoGroup> commissionTypeInfoList;

    public String getStaffHeadPortrait() {
        return staffHeadPortrait;
    }

    public void setStaffHeadPortrait(String staffHeadPortrait) {
        this.staffHeadPortrait = staffHeadPortrait;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public int getServiceFrequency() {
        return serviceFrequency;
    }

    public void setServiceFrequency(int serviceFrequency) {
        this.serviceFrequency = serviceFrequency;
    }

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

    public List<RespStaffStatementInfoGroup> getCommissionTypeInfoList() {
        return commissionTypeInfoList;
    }

    public void setCommissionTypeInfoList(List<RespStaffStatementInfoGroup> commissionTypeInfoList) {
        this.commissionTypeInfoList = commissionTypeInfoList;
    }

    /**
     * Static, so it can be created without an outer instance; it groups entries under one
     * commissionType string.
     */
    public static class RespStaffStatementInfoGroup implements Serializable {

        private String commissionType;
        /**
         * Held by reference like the outer list, and null until its setter is called.
         */
        private List<RespStaffStatementInfoGroupItem> commissionTypeListResDto;

        public String getCommissionType() {
            return commissionType;
        }

        public void setCommissionType(String commissionType) {
            this.commissionType = commissionType;
        }

        public List<RespStaffStatementInfoGroupItem> getCommissionTypeListResDto() {
            return commissionTypeListResDto;
        }

        public void setCommissionTypeListResDto(List<RespStaffStatementInfoGroupItem> commissionTypeListResDto) {
            this.commissionTypeListResDto = commissionTypeListResDto;
        }
    }

    /**
     * One entry inside a group, with its own float commissionTotal; number takes any int the
     * setter receives.
     */
    public static class RespStaffStatementInfoGroupItem implements Serializable {

        private String commissionContentType;
        private float commissionTotal;
        private int number;

        public String getCommissionContentType() {
            return commissionContentType;
        }

        public void setCommissionContentType(String commissionContentType) {
            this.commissionContentType = commissionContentType;
        }

        public float getCommissionTotal() {
            return commissionTotal;
        }

        public void setCommissionTotal(float commissionTotal) {
            this.commissionTotal = commissionTotal;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }

}
