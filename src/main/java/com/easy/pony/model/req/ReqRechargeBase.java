/*
 * Carries the customer, car and sales staff details shared by recharge requests in a serializable
 * bean. The ids are boxed and may be null, while customerSex is a primitive int that reads 0 when
 * unset.
 */
package com.easy.pony.model.req;

import java.io.Serializable;

public class ReqRechargeBase implements Serializable {
    private Integer carId;
    private Integer customerId;
    private String customerName;
    private int customerSex;
    private String customerTelephone;
    /**
     * Nullable id that sits beside saleStaffName; the two are set separately, so nothing keeps
     * them in step.
     */
    private Integer saleStaffId;
    private String saleStaffName;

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

    public Integer getSaleStaffId() {
        return saleStaffId;
    }

    public void setSaleStaffId(Integer saleStaffId) {
        this.saleStaffId = saleStaffId;
    }

    public String getSaleStaffName() {
        return saleStaffName;
    }

    public void setSaleStaffName(String saleStaffName) {
        this.saleStaffName = saleStaffName;
    }
}
