/*
 * Holds one payment record as a plain serializable bean: a card name, a flow number string, an
 * amount, and integer codes for payment method, state and work order. Each getter and setter pair
 * passes its field through with no checks or conversion.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespPaymentScanGroupItem implements Serializable {
    private String cardName;
    private String flowingWaterNumber;
    /**
     * money is a primitive float, so an unset amount reads as 0.0 rather than null, and amounts
     * are subject to float rounding.
     */
    private float money;
    private int paymentMethod;
    private int state;
    private int workOrderId;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getFlowingWaterNumber() {
        return flowingWaterNumber;
    }

    public void setFlowingWaterNumber(String flowingWaterNumber) {
        this.flowingWaterNumber = flowingWaterNumber;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(int workOrderId) {
        this.workOrderId = workOrderId;
    }
}
