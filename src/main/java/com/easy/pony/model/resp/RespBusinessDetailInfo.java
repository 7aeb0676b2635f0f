/*
 * Carries a business detail view: double totals for sales, cost and gross profit, plus a list of
 * per-type entries and a list of revenue proportion entries. Both lists are held and returned by
 * reference and are null until set.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

/**
 * 经营分析---经营详情
 */

public class RespBusinessDetailInfo implements Serializable {
    /**
     * These totals are double, while RespBusinessTypeInfo holds float income and profit, so
     * copying a float entry into these fields widens it to double without loss.
     */
    private double businessSales;
    private double cost;
    private double grossProfit;

    private List<RespBusinessTypeInfo> businessTypeInfoResDto;
    private List<RespBusinessRevenueInfo> revenueProportionInfoResDto;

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

    public List<RespBusinessTypeInfo> getBusinessTypeInfoResDto() {
        return businessTypeInfoResDto;
    }

    public void setBusinessTypeInfoResDto(List<RespBusinessTypeInfo> businessTypeInfoResDto) {
        this.businessTypeInfoResDto = businessTypeInfoResDto;
    }

    public List<RespBusinessRevenueInfo> getRevenueProportionInfoResDto() {
        return revenueProportionInfoResDto;
    }

    public void setRevenueProportionInfoResDto(List<RespBusinessRevenueInfo> revenueProportionInfoResDto) {
        this.revenueProportionInfoResDto = revenueProportionInfoResDto;
    }
}
