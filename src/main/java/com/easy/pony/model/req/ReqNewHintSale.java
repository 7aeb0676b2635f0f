/*
 * Bundles a customer, a car and free sales text into one serializable request. The customer and
 * car ids are boxed Integers, so either can be absent. customerSex is a primitive int that reads 0
 * when never set. Name, telephone and plate travel beside the ids as plain strings.
 */
package com.easy.pony.model.req;

import java.io.Serializable;

public class ReqNewHintSale implements Serializable {
    /**
     * Boxed, so a request can carry no car id at all rather than a zero id; the same holds for
     * customerId.
     */
    private Integer carId;
    private Integer customerId;
    private String customerName;
    /**
     * Primitive code with no range check in this class; an unset value reads as 0.
     */
    private int customerSex;
    private String customerTelephone;
    private String licensePlateNumber;
    private String salesContent;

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

    public String getSalesContent() {
        return salesContent;
    }

    public void setSalesContent(String salesContent) {
        this.salesContent = salesContent;
    }
}
