/*
 * Records one payment flow entry (time, amount, operating staff name and payment method name) in a
 * Serializable bean with pass-through accessors.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespOrderDealFlow implements Serializable {
    private String createTime;
    /**
     * A double, so an unset amount reads 0.0. The sign is stored as given, and nothing here
     * restricts it to positive values.
     */
    private double money;
    private String operationStaffName;
    /**
     * Only the name text is kept; no code for the method is stored.
     */
    private String paymentMethodName;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getOperationStaffName() {
        return operationStaffName;
    }

    public void setOperationStaffName(String operationStaffName) {
        this.operationStaffName = operationStaffName;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }
}
