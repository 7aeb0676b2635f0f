/*
 * Carries two double results of a discount calculation, each set by the caller. No amount is
 * derived here, so the receivable is not reduced by the discount automatically.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

/**
 * 默认计算折扣后金额
 */
public class RespCalculateMoney implements Serializable {
    private double discountMoney; //折扣金额
    private double workOrderReceivable; //工单应收

    public double getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(double discountMoney) {
        this.discountMoney = discountMoney;
    }

    public double getWorkOrderReceivable() {
        return workOrderReceivable;
    }

    public void setWorkOrderReceivable(double workOrderReceivable) {
        this.workOrderReceivable = workOrderReceivable;
    }
}
