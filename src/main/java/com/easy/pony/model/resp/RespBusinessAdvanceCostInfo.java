/*
 * Holds one cost line of a breakdown: a cost type name, a float amount and an int order number,
 * each exposed through plain getters and setters.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespBusinessAdvanceCostInfo implements Serializable {
    private String costTypeName;
    private float money;
    /**
     * An int, so it reads 0 when never set.
     */
    private int orderNumber;

    public String getCostTypeName() {
        return costTypeName;
    }

    public void setCostTypeName(String costTypeName) {
        this.costTypeName = costTypeName;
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
