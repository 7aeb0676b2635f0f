/*
 * Combines three float totals for sales, cost and gross profit with four lists of line items for
 * sales, cash in, cost and gross profit. The totals and the lists are set independently. Nothing
 * here computes a total from its list or checks that the two agree, so whoever fills the bean
 * decides whether they match.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespBusinessAdvanceInfo implements Serializable {
    private float businessSales;
    private float cost;
    /**
     * No relation such as grossProfit = businessSales - cost is enforced; for example sales 100
     * and cost 40 leave grossProfit at 0 unless it is also set to 60.
     */
    private float grossProfit;

    /**
     * All four lists start as null, and each getter returns the stored reference itself rather
     * than a copy.
     */
    private List<RespBusinessAdvanceSaleInfo> businessSalesInfoResDtos;
    private List<RespBusinessAdvanceCashInfo> cashInInfoResDtos;
    private List<RespBusinessAdvanceCostInfo> costInfoResDtos;
    private List<RespBusinessAdvanceGrossInfo> grossProfitInfoResDtos;

    public float getBusinessSales() {
        return businessSales;
    }

    public void setBusinessSales(float businessSales) {
        this.businessSales = businessSales;
    }

    public float getCost() {
        return cost;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public float getGrossProfit() {
        return grossProfit;
    }

    public void setGrossProfit(float grossProfit) {
        this.grossProfit = grossProfit;
    }

    public List<RespBusinessAdvanceSaleInfo> getBusinessSalesInfoResDtos() {
        return businessSalesInfoResDtos;
    }

    public void setBusinessSalesInfoResDtos(List<RespBusinessAdvanceSaleInfo> businessSalesInfoResDtos) {
        this.businessSalesInfoResDtos = businessSalesInfoResDtos;
    }

    public List<RespBusinessAdvanceCashInfo> getCashInInfoResDtos() {
        return cashInInfoResDtos;
    }

    public void setCashInInfoResDtos(List<RespBusinessAdvanceCashInfo> cashInInfoResDtos) {
        this.cashInInfoResDtos = cashInInfoResDtos;
    }

    public List<RespBusinessAdvanceCostInfo> getCostInfoResDtos() {
        return costInfoResDtos;
    }

    public void setCostInfoResDtos(List<RespBusinessAdvanceCostInfo> costInfoResDtos) {
        this.costInfoResDtos = costInfoResDtos;
    }

    public List<RespBusinessAdvanceGrossInfo> getGrossProfitInfoResDtos() {
        return grossProfitInfoResDtos;
    }

    public void setGrossProfitInfoResDtos(List<RespBusinessAdvanceGrossInfo> grossProfitInfoResDtos) {
        this.grossProfitInfoResDtos = grossProfitInfoResDtos;
    }
}
