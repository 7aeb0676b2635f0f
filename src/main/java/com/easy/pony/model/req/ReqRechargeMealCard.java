/*
 * Recharge request for a set-meal card that adds the card's id and a licence plate number to what
 * ReqRechargeBase carries; both new fields stay null until set.
 */
package com.easy.pony.model.req;

import java.io.Serializable;

public class ReqRechargeMealCard extends ReqRechargeBase implements Serializable {
    private Integer setMealCardId;

    private String licensePlateNumber;


    public Integer getSetMealCardId() {
        return setMealCardId;
    }

    public void setSetMealCardId(Integer setMealCardId) {
        this.setMealCardId = setMealCardId;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }
}
