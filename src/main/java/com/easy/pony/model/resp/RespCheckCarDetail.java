/*
 * Carries the full result of one car inspection as a serializable bean. The car, customer,
 * inspector and time are header fields, and a list of RespCheckCarGroup entries holds the checked
 * groups. Getters and setters pass values straight through. RespCheckCarItem carries a subset of
 * the same header fields plus an id.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespCheckCarDetail implements Serializable {
    private String carIcon;
    private String carModel;
    private String customerName;
    private String inspectionStaffName;
    /**
     * Kept as a string exactly as supplied; no date parsing or formatting happens here.
     */
    private String inspectionTime;
    /**
     * Stored and returned by reference with no copy, and null until set.
     */
    private List<RespCheckCarGroup> insuranceOrderGroupContentResDtoList;
    private String licensePlateNumber;

    public String getCarIcon() {
        return carIcon;
    }

    public void setCarIcon(String carIcon) {
        this.carIcon = carIcon;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getInspectionStaffName() {
        return inspectionStaffName;
    }

    public void setInspectionStaffName(String inspectionStaffName) {
        this.inspectionStaffName = inspectionStaffName;
    }

    public String getInspectionTime() {
        return inspectionTime;
    }

    public void setInspectionTime(String inspectionTime) {
        this.inspectionTime = inspectionTime;
    }

    public List<RespCheckCarGroup> getInsuranceOrderGroupContentResDtoList() {
        return insuranceOrderGroupContentResDtoList;
    }

    public void setInsuranceOrderGroupContentResDtoList(List<RespCheckCarGroup> insuranceOrderGroupContentResDtoList) {
        this.insuranceOrderGroupContentResDtoList = insuranceOrderGroupContentResDtoList;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }
}
