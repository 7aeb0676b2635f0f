/*
 * Carries one cash-flow line as a type name plus income, expenditure and difference figures, each
 * stored as a double. All three figures are set independently.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespBusinessAdvanceCashInfo implements Serializable {
    private String cashInTypeName;
    /**
     * Not computed from income and expenditure; it holds whatever the setter was given, so it can
     * disagree with income minus expenditure, for example 100 and 30 with a difference of 0.
     */
    private double difference;
    private double expenditure;
    private double income;

    public String getCashInTypeName() {
        return cashInTypeName;
    }

    public void setCashInTypeName(String cashInTypeName) {
        this.cashInTypeName = cashInTypeName;
    }

    public double getDifference() {
        return difference;
    }

    public void setDifference(double difference) {
        this.difference = difference;
    }

    public double getExpenditure() {
        return expenditure;
    }

    public void setExpenditure(double expenditure) {
        this.expenditure = expenditure;
    }

    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
    }
}
