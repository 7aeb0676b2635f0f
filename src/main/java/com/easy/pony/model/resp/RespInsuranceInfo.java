/*
 * Holds the detail of one insurance record as a Serializable bean: start and end times, billing
 * staff, two float prices, customer, plate, pictures and remarks. Every accessor passes values
 * straight through, so no total of the two prices is formed here. Nothing here checks that endTime
 * follows beginTime either.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespInsuranceInfo implements Serializable {
    /**
     * Start and end are separate Strings that this class never parses or compares.
     */
    private String beginTime;
    private String billingStaffName;
    /**
     * ciPrice and ctiPrice are separate floats with no stored sum. A caller needing a total must
     * add them (for example 900.0f + 950.0f = 1850.0f), and float rounding applies to fractional
     * amounts.
     */
    private float ciPrice;
    private String createTime;
    private float ctiPrice;
    private String customerName;
    private String customerTelephone;
    private String endTime;
    private String insuranceName;
    private String licensePlateNumber;
    /**
     * List of Strings returned by reference. It is null until set, so callers must not assume an
     * empty list.
     */
    private List<String> picture;
    private String remarks;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getBillingStaffName() {
        return billingStaffName;
    }

    public void setBillingStaffName(String billingStaffName) {
        this.billingStaffName = billingStaffName;
    }

    public float getCiPrice() {
        return ciPrice;
    }

    public void setCiPrice(float ciPrice) {
        this.ciPrice = ciPrice;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public float getCtiPrice() {
        return ctiPrice;
    }

    public void setCtiPrice(float ctiPrice) {
        this.ctiPrice = ctiPrice;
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

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getInsuranceName() {
        return insuranceName;
    }

    public void setInsuranceName(String insuranceName) {
        this.insuranceName = insuranceName;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    public List<String> getPicture() {
        return picture;
    }

    public void setPicture(List<String> picture) {
        this.picture = picture;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
