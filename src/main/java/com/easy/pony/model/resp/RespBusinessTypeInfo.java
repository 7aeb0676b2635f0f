/*
 * Holds one business type row: a classification name, a revenue type name, and float income and
 * gross profit. Its getters and setters are listed in a different order from the fields.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespBusinessTypeInfo implements Serializable {
    private String classificationName;
    private String revenueTypeName;
    /**
     * Float values; gross profit is stored as set and is not computed from income.
     */
    private float grossProfit;
    private float income;

    public String getClassificationName() {
        return classificationName;
    }

    public void setClassificationName(String classificationName) {
        this.classificationName = classificationName;
    }

    public float getGrossProfit() {
        return grossProfit;
    }

    public void setGrossProfit(float grossProfit) {
        this.grossProfit = grossProfit;
    }

    public float getIncome() {
        return income;
    }

    public void setIncome(float income) {
        this.income = income;
    }

    public String getRevenueTypeName() {
        return revenueTypeName;
    }

    public void setRevenueTypeName(String revenueTypeName) {
        this.revenueTypeName = revenueTypeName;
    }
}
