/*
 * Holds one meal card entry as a flat Serializable bean. Six private fields are each read and
 * written through their own getter and setter, with no checks and no derived values.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespCarMealCardItem implements Serializable {
    /**
     * The two int ids are kept side by side and neither setter looks at the other, so each stays 0
     * until it is set.
     */
    private int carSetMealCardId;
    private int setMealCardId;
    private String cardName;
    private int surplusNumber;
    /**
     * The expiry is kept as text and is never parsed here, so its format is whatever the producer
     * supplies.
     */
    private String expireTime;
    private int cardType;

    public int getCarSetMealCardId() {
        return carSetMealCardId;
    }

    public void setCarSetMealCardId(int carSetMealCardId) {
        this.carSetMealCardId = carSetMealCardId;
    }

    public int getSetMealCardId() {
        return setMealCardId;
    }

    public void setSetMealCardId(int setMealCardId) {
        this.setMealCardId = setMealCardId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public int getSurplusNumber() {
        return surplusNumber;
    }

    public void setSurplusNumber(int surplusNumber) {
        this.surplusNumber = surplusNumber;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }
}
