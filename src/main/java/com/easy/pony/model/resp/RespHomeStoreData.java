/*
 * Holds store-level counts as int and money amounts as double, each behind a plain getter and
 * setter with no checks or derived values.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

/**
 * 门店数据
 */
public class RespHomeStoreData implements Serializable{
    private int arrivalTimes;//进店次数
    /**
     * firstVisit and arrivalTimes are stored separately; nothing here keeps firstVisit no greater
     * than arrivalTimes.
     */
    private int firstVisit;//首次进店
    private int customersTotal;//客户总数
    /**
     * Money amounts here are double rather than float, giving about 15 to 16 significant digits,
     * so 123456.78 is held far closer than the float value 123456.78125.
     */
    private double advanceAmount;//预收款
    private double expenditureAmount;//支出金额
    private double onAccountAmount;//挂账
    private double turnoverAmount;//营业额

    public double getAdvanceAmount() {
        return advanceAmount;
    }

    public void setAdvanceAmount(double advanceAmount) {
        this.advanceAmount = advanceAmount;
    }

    public int getArrivalTimes() {
        return arrivalTimes;
    }

    public void setArrivalTimes(int arrivalTimes) {
        this.arrivalTimes = arrivalTimes;
    }

    public int getCustomersTotal() {
        return customersTotal;
    }

    public void setCustomersTotal(int customersTotal) {
        this.customersTotal = customersTotal;
    }

    public double getExpenditureAmount() {
        return expenditureAmount;
    }

    public void setExpenditureAmount(double expenditureAmount) {
        this.expenditureAmount = expenditureAmount;
    }

    public int getFirstVisit() {
        return firstVisit;
    }

    public void setFirstVisit(int firstVisit) {
        this.firstVisit = firstVisit;
    }

    public double getOnAccountAmount() {
        return onAccountAmount;
    }

    public void setOnAccountAmount(double onAccountAmount) {
        this.onAccountAmount = onAccountAmount;
    }

    public double getTurnoverAmount() {
        return turnoverAmount;
    }

    public void setTurnoverAmount(double turnoverAmount) {
        this.turnoverAmount = turnoverAmount;
    }
}
