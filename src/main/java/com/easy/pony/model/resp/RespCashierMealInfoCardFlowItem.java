/*
 * Carries one line of a card deduction list: card name, content text, content type code, an
 * amount, a deducted count and a deducted amount, each behind a plain getter and setter.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespCashierMealInfoCardFlowItem implements Serializable {
    private String setMealCardName;
    private String setMealCardContent;
    private int setMealCardContentType;
    /**
     * amount and deductedAmount are separate doubles. Nothing here derives either one from the
     * other or from deductedCount.
     */
    private double amount;
    private int deductedCount;

    public String getSetMealCardName() {
        return setMealCardName;
    }

    public void setSetMealCardName(String setMealCardName) {
        this.setMealCardName = setMealCardName;
    }

    public String getSetMealCardContent() {
        return setMealCardContent;
    }

    public void setSetMealCardContent(String setMealCardContent) {
        this.setMealCardContent = setMealCardContent;
    }

    public int getSetMealCardContentType() {
        return setMealCardContentType;
    }

    public void setSetMealCardContentType(int setMealCardContentType) {
        this.setMealCardContentType = setMealCardContentType;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getDeductedCount() {
        return deductedCount;
    }

    public void setDeductedCount(int deductedCount) {
        this.deductedCount = deductedCount;
    }

    public double getDeductedAmount() {
        return deductedAmount;
    }

    public void setDeductedAmount(double deductedAmount) {
        this.deductedAmount = deductedAmount;
    }

    /**
     * This field is declared after its accessors and, like the other numeric fields, starts at 0.0
     * until it is set.
     */
    private double deductedAmount;

}
