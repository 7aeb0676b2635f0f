/*
 * Request body for a car inspection: the car, the customer and the inspecting staff member, the
 * inspection time, the plate number, and the checked items as ReqCheckCarItem entries. Every id
 * and the time are boxed, so any of them can be left null instead of defaulting to 0. The item
 * list starts empty rather than null, so callers can add to it directly. The setter replaces the
 * list outright, and passing null there makes the getter answer null.
 */
package com.easy.pony.model.req;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReqCheckCar implements Serializable {
    /**
     * Starts as an empty ArrayList, so items can be added without calling the setter first.
     */
    private List<ReqCheckCarItem> addInsuranceOrderContentReqDtoList = new ArrayList<>();
    private Integer carId;
    private Integer customerId;
    private String customerName;
    private String customerTelephone;
    private Integer inspectionStaffId;
    private String inspectionStaffName;
    /**
     * A Long with no unit fixed by this class; the caller decides what it counts.
     */
    private Long inspectionTime;
    private String licensePlateNumber;

    public List<ReqCheckCarItem> getAddInsuranceOrderContentReqDtoList() {
        return addInsuranceOrderContentReqDtoList;
    }

    /**
     * Replaces the list; items added to the old list are not carried over.
     */
    public void setAddInsuranceOrderContentReqDtoList(List<ReqCheckCarItem> addInsuranceOrderContentReqDtoList) {
        this.addInsuranceOrderContentReqDtoList = addInsuranceOrderContentReqDtoList;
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

    public Integer getInspectionStaffId() {
        return inspectionStaffId;
    }

    public void setInspectionStaffId(Integer inspectionStaffId) {
        this.inspectionStaffId = inspectionStaffId;
    }

    public String getInspectionStaffName() {
        return inspectionStaffName;
    }

    public void setInspectionStaffName(String inspectionStaffName) {
        this.inspectionStaffName = inspectionStaffName;
    }

    public Long getInspectionTime() {
        return inspectionTime;
    }

    public void setInspectionTime(Long inspectionTime) {
        this.inspectionTime = inspectionTime;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }
}
