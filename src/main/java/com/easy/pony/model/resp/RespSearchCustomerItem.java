/*
 * Holds one customer search hit as a serializable bean: the customer's id, name, sex code and
 * telephone, plus one car's id, icon and plate number, and a creation time string. Accessors pass
 * values through unchanged.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespSearchCustomerItem implements Serializable {
    private String carIcon;
    /**
     * carId and customerId are boxed Integers, so either can be null, and reading a null one into
     * an int throws NullPointerException.
     */
    private Integer carId;
    private String createTime;
    private Integer customerId;
    private String customerName;
    /**
     * customerSex is a primitive int code that is 0 until set. Nothing in this class maps it to
     * text.
     */
    private int customerSex;
    private String customerTelephone;
    private String licensePlateNumber;

    public String getCarIcon() {
        return carIcon;
    }

    public void setCarIcon(String carIcon) {
        this.carIcon = carIcon;
    }

    public Integer getCarId() {
        return carId;
    }

    public void setCarId(Integer carId) {
        this.carId = carId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }
}
