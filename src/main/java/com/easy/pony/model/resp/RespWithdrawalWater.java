/*
 * Holds one flow entry: waterNum and chargeuptype strings, amount and curbalance floats, and a
 * business time string, each behind a plain getter and setter.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespWithdrawalWater implements Serializable {

    private String waterNum;
    private String chargeuptype;
    private float amount;
    /**
     * Stored as given; the class never computes it from amount or checks it against an earlier
     * entry.
     */
    private float curbalance;
    private String businesstime;

    public String getWaterNum() {
        return waterNum;
    }

    public void setWaterNum(String waterNum) {
        this.waterNum = waterNum;
    }

    public String getChargeuptype() {
        return chargeuptype;
    }

    public void setChargeuptype(String chargeuptype) {
        this.chargeuptype = chargeuptype;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getCurbalance() {
        return curbalance;
    }

    public void setCurbalance(float curbalance) {
        this.curbalance = curbalance;
    }

    public String getBusinesstime() {
        return businesstime;
    }

    public void setBusinesstime(String businesstime) {
        this.businesstime = businesstime;
    }
}
