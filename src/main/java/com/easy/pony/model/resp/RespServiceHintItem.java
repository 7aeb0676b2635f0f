/*
 * Holds one service reminder for a customer's car: the customer name and telephone, the plate and
 * car icon, a reminder type code, the days remaining, and a list of follow-up records in the
 * nested RespServiceHintItemObj. Both levels are serializable beans with direct accessors, so an
 * item and its records can be serialized together.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespServiceHintItem implements Serializable {
    private String carIcon;
    private String customerName;
    private String customerTelephone;
    /**
     * daysRemaining is a signed int with no range check, so it can hold zero or negative values.
     */
    private int daysRemaining;
    private int id;
    private String licensePlateNumber;
    private int remindType;
    /**
     * The list starts as null rather than empty, and the getter returns the same list object that
     * was set, so callers must check for null before iterating.
     */
    private List<RespServiceHintItemObj> serviceRemindFollowRecordResDto;

    public String getCarIcon() {
        return carIcon;
    }

    public void setCarIcon(String carIcon) {
        this.carIcon = carIcon;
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

    public int getDaysRemaining() {
        return daysRemaining;
    }

    public void setDaysRemaining(int daysRemaining) {
        this.daysRemaining = daysRemaining;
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

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public List<RespServiceHintItemObj> getServiceRemindFollowRecordResDto() {
        return serviceRemindFollowRecordResDto;
    }

    public void setServiceRemindFollowRecordResDto(List<RespServiceHintItemObj> serviceRemindFollowRecordResDto) {
        this.serviceRemindFollowRecordResDto = serviceRemindFollowRecordResDto;
    }

    /**
     * A static nested class, so each record can be built and serialized without an outer instance.
     * It holds a staff name, the record text and a creation time string.
     */
    public static class RespServiceHintItemObj implements Serializable {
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
