/*
 * Holds one sales line: a sales type name, a float amount and an int order number, with direct
 * getters and setters. Its shape matches the cost line bean RespBusinessAdvanceCostInfo.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespBusinessAdvanceSaleInfo implements Serializable {
    private String businessSalesTypeName;
    private float money;
    private int orderNumber;

    public String getBusinessSalesTypeName() {
        return businessSalesTypeName;
    }

    public void setBusinessSalesTypeName(String businessSalesTypeName) {
        this.businessSalesTypeName = businessSalesTypeName;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }
}
