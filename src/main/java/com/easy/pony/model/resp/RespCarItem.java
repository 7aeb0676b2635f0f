/*
 * Holds a short summary of one car, made of its icon, model, plate, customer name and creation
 * time, as a serializable bean whose getters and setters pass values through unchanged.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespCarItem implements Serializable {
    private String carIcon;
    private String carModel;
    private String createTime;
    private String customerName;
    /**
     * Primitive int, unlike the Integer id in RespCarInfo, so it can never be null and reads as 0
     * when unset; copying a null Integer id into it throws NullPointerException on unboxing.
     */
    private int id;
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
}
