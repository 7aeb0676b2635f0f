/*
 * Holds three double totals for sales, cost and gross profit, each set directly. None of the three
 * is calculated from the others here.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespBusinessBaseInfo implements Serializable {
    private double businessSales;
    private double cost;
    /**
     * Stored independently, so sales 500 with cost 200 does not make this 300 unless the producer
     * sets it so.
     */
    private double grossProfit;

    public double getBusinessSales() {
        return businessSales;
    }

    public void setBusinessSales(double businessSales) {
        this.businessSales = businessSales;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public double getGrossProfit() {
        return grossProfit;
    }

    public void setGrossProfit(double grossProfit) {
        this.grossProfit = grossProfit;
    }
}
