/*
 * Groups an order amount for one customer with the list of RespCashierMealInfoCardFlow entries
 * attached to it, as a serializable bean of direct getters and setters.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespCashierInfo implements Serializable {
    private int customerId;
    /**
     * A double, not the float used by most other amounts in these classes, so a value copied into
     * a float field may lose precision.
     */
    private double orderMoney;
    private List<RespCashierMealInfoCardFlow> orderSetMealCardFlows;

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public double getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(double orderMoney) {
        this.orderMoney = orderMoney;
    }

    public List<RespCashierMealInfoCardFlow> getOrderSetMealCardFlows() {
        return orderSetMealCardFlows;
    }

    public void setOrderSetMealCardFlows(List<RespCashierMealInfoCardFlow> orderSetMealCardFlows) {
        this.orderSetMealCardFlows = orderSetMealCardFlows;
    }
}
