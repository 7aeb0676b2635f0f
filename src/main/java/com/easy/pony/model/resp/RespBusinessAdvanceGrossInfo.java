/*
 * Carries one gross-profit line as a type name, an occurrence count and a double amount, all plain
 * stored values.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespBusinessAdvanceGrossInfo implements Serializable {
    /**
     * Primitive int count, 0 when unset; it is not derived from money or checked against it.
     */
    private int frequency;
    private String grossProfitTypeName;
    private double money;

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public String getGrossProfitTypeName() {
        return grossProfitTypeName;
    }

    public void setGrossProfitTypeName(String grossProfitTypeName) {
        this.grossProfitTypeName = grossProfitTypeName;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
