/*
 * Represents one sales entry for a car and customer together with a list of follow-up records.
 * Each record is a nested RespHintSaleItemInfo holding a time, a text and a staff name. Both
 * classes are Serializable beans whose accessors store and return values as given, so a producer
 * may fill the outer fields and attach the record list in any order.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespHintSaleItem implements Serializable {
    private String carIcon;
    private String createTime;
    private String customerName;
    private String customerTelephone;
    /**
     * Named in the singular but holds a list. The getter returns the same reference, and the field
     * is null until a list is set.
     */
    private List<RespHintSaleItemInfo> followRecordResDto;
    /**
     * Primitive int, so an unset id reads 0.
     */
    private int id;
    private String licensePlateNumber;
    private String salesContent;

    public String getCarIcon() {
        return carIcon;
    }

    public void setCarIcon(String carIcon) {
        this.carIcon = carIcon;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerTelephone() {
        return customerTelephone;
    }

    public void setCustomerTelephone(String customerTelephone) {
        this.customerTelephone = customerTelephone;
    }

    public List<RespHintSaleItemInfo> getFollowRecordResDto() {
        return followRecordResDto;
    }

    public void setFollowRecordResDto(List<RespHintSaleItemInfo> followRecordResDto) {
        this.followRecordResDto = followRecordResDto;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    public String getSalesContent() {
        return salesContent;
    }

    public void setSalesContent(String salesContent) {
        this.salesContent = salesContent;
    }

    /**
     * Static nested class, so records can be created without an outer RespHintSaleItem instance.
     * It must itself be Serializable for the outer object's list of records to serialize.
     */
    public static class RespHintSaleItemInfo implements Serializable {
        /**
         * A String copied through unchanged; this class does not order records by this time.
         */
        private String createTime;
        private String recordContent;
        private String staffName;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getRecordContent() {
            return recordContent;
        }

        public void setRecordContent(String recordContent) {
            this.recordContent = recordContent;
        }

        public String getStaffName() {
            return staffName;
        }

        public void setStaffName(String staffName) {
            this.staffName = staffName;
        }
    }
}
