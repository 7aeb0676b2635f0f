/*
 * Serializable payment record whose setters each return this, so one can be built in a single
 * chained expression, for example new
 * PaymentWater().setPayType(t).setPayMoney(12.5).setOrderId(7). No field is checked or derived
 * from another. Until set, the String fields read null, payMoney reads 0.0 and orderId reads 0.
 */
package com.easy.pony.model;

import java.io.Serializable;

/**
 * @Description: 付款标识
 */
public final class PaymentWater implements Serializable {
    private String payType;               //付款类型
    private String payTypeLabel;          //付款类型标签

    /**
     * Held as a binary double, so decimal amounts such as 0.1 are stored only approximately.
     */
    private double payMoney;              //付款金额
    private String payWaterNumber;        //付款流水号

    /**
     * A primitive int, so an order id that was never set cannot be told apart from an id of 0.
     */
    private int orderId;                  //工单id

    private String paySign;               //付款-签名

    public String getPayType() {
        return payType;
    }

    public PaymentWater setPayType(String payType) {
        this.payType = payType;
        return this;
    }

    public String getPayTypeLabel() {
        return payTypeLabel;
    }

    public PaymentWater setPayTypeLabel(String payTypeLabel) {
        this.payTypeLabel = payTypeLabel;
        return this;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public PaymentWater setPayMoney(double payMoney) {
        this.payMoney = payMoney;
        return this;
    }

    public String getPayWaterNumber() {
        return payWaterNumber;
    }

    public PaymentWater setPayWaterNumber(String payWaterNumber) {
        this.payWaterNumber = payWaterNumber;
        return this;
    }

    public int getOrderId() {
        return orderId;
    }

    public PaymentWater setOrderId(int orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getPaySign() {
        return paySign;
    }

    public PaymentWater setPaySign(String paySign) {
        this.paySign = paySign;
        return this;
    }
}
