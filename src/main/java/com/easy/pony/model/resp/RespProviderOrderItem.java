/*
 * Holds a summary of one supplier purchase order as a serializable bean: the amount paid, the
 * purchasing staff name and time, a state code and the supplier name, each with a plain getter and
 * setter.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespProviderOrderItem implements Serializable {
    private float paymentMoney;
    private String purchaseStaffName;
    /**
     * purchaseTime is kept as a String, so no date parsing or format check happens here.
     */
    private String purchaseTime;
    private int state;
    private String supplierName;

    public float getPaymentMoney() {
        return paymentMoney;
    }

    public void setPaymentMoney(float paymentMoney) {
        this.paymentMoney = paymentMoney;
    }

    public String getPurchaseStaffName() {
        return purchaseStaffName;
    }

    public void setPurchaseStaffName(String purchaseStaffName) {
        this.purchaseStaffName = purchaseStaffName;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }
}
