/*
 * Holds stock figures: double sums for payment money and stock price, and an int warning count,
 * each stored and returned unchanged.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespBusinessStockInfo implements Serializable {
    private double paymentMoneySum;
    private double stockPriceSum;
    /**
     * An int counter that reads 0 until set; it is not derived from the two sums above.
     */
    private int warnNumber;

    public double getPaymentMoneySum() {
        return paymentMoneySum;
    }

    public void setPaymentMoneySum(double paymentMoneySum) {
        this.paymentMoneySum = paymentMoneySum;
    }

    public double getStockPriceSum() {
        return stockPriceSum;
    }

    public void setStockPriceSum(double stockPriceSum) {
        this.stockPriceSum = stockPriceSum;
    }

    public int getWarnNumber() {
        return warnNumber;
    }

    public void setWarnNumber(int warnNumber) {
        this.warnNumber = warnNumber;
    }
}
