/*
 * Groups the money figures of an order (total, discount, receivable and amount on account) with a
 * state string, in a Serializable bean that uses double for every amount.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespOrderAmount implements Serializable {
    private double creditAccountMoney;
    private double discountAmount;
    /**
     * Each amount is set on its own and none is computed from the others, so the four can disagree
     * if a producer sets them inconsistently. Unset amounts read 0.0.
     */
    private double receivableAmount;
    private String state;
    private double totalAmount;

    public double getCreditAccountMoney() {
        return creditAccountMoney;
    }

    public void setCreditAccountMoney(double creditAccountMoney) {
        this.creditAccountMoney = creditAccountMoney;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public double getReceivableAmount() {
        return receivableAmount;
    }

    public void setReceivableAmount(double receivableAmount) {
        this.receivableAmount = receivableAmount;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }
}
