/*
 * Describes one insurance record for a customer's car in a serializable bean. It holds a picture
 * list, a begin and end time, the billing staff member, the customer and car, two float prices and
 * free remarks. Boxed fields (ids, times) stay null when not set, while the float prices and
 * customerSex fall back to zero.
 */
package com.easy.pony.model.req;

import java.io.Serializable;
import java.util.List;

public class ReqNewInsurance implements Serializable {
    /**
     * Kept by reference: setPicture stores the caller's list and getPicture hands the same list
     * back.
     */
    private List<String> picture;
    /**
     * Boxed Long that is null until set; this class never compares it with endTime.
     */
    private Long beginTime;
    /**
     * Nullable id that sits beside billingStaffName; the two are set separately, so nothing keeps
     * them in step.
     */
    private Integer billingStaffId;
    private String billingStaffName;
    private Integer carId;
    private Integer customerId;
    /**
     * Stored as float, so only about seven significant digits are held exactly; it reads 0.0 when
     * unset, as ctiPrice does.
     */
    private float ciPrice;
    private float ctiPrice;
    private String customerName;
    private int customerSex;
    private String customerTelephone;
    /**
     * No rule here ties it to beginTime, so an end earlier than the begin is accepted as is.
     */
    private Long endTime;
    /**
     * A String, unlike the Integer ids in this class, so it may hold any text or be null.
     */
    private String insuranceId;
    private String insuranceName;
    private String licensePlateNumber;
    private String remarks;

    public List<String> getPicture() {
        return picture;
    }

    public void setPicture(List<String> picture) {
        this.picture = picture;
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public Integer getBillingStaffId() {
        return billingStaffId;
    }

    public void setBillingStaffId(Integer billingStaffId) {
        this.billingStaffId = billingStaffId;
    }

    public String getBillingStaffName() {
        return billingStaffName;
    }

    public void setBillingStaffName(String billingStaffName) {
        this.billingStaffName = billingStaffName;
    }

    public Integer getCarId() {
        return carId;
    }

    public void setCarId(Integer carId) {
        this.carId = carId;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public float getCiPrice() {
        return ciPrice;
    }

    public void setCiPrice(float ciPrice) {
        this.ciPrice = ciPrice;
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

    public int getCustomerSex() {
        return customerSex;
    }

    public void setCustomerSex(int customerSex) {
        this.customerSex = customerSex;
    }

    public String getCustomerTelephone() {
        return customerTelephone;
    }

    public void setCustomerTelephone(String customerTelephone) {
        this.customerTelephone = customerTelephone;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getInsuranceId() {
        return insuranceId;
    }

    public void setInsuranceId(String insuranceId) {
        this.insuranceId = insuranceId;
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

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
