/*
 * Summarises one car inspection with an id, car, customer, inspector and time, exposing getters
 * only.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespCheckCarItem implements Serializable {
    /**
     * No setter or constructor in this class assigns these fields, so unless filled by direct
     * field writes the strings read null and id reads 0.
     */
    private int id;
    private String carIcon;
    private String licensePlateNumber;
    private String customerName;
    private String inspectionStaffName;
    private String inspectionTime;

    public int getId() {
        return id;
    }

    public String getCarIcon() {
        return carIcon;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getInspectionStaffName() {
        return inspectionStaffName;
    }

    public String getInspectionTime() {
        return inspectionTime;
    }
}
