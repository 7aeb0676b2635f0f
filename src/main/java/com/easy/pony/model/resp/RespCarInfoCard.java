/*
 * Describes one card entry for a car as a serializable bean of plain getters and setters; every
 * numeric field is a primitive int, so unset values read as 0 rather than null.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespCarInfoCard implements Serializable {
    private String cardName;
    private String cardNumber;
    private String expireTime;
    private int id;
    /**
     * The int code is not checked or mapped; any int is stored exactly as given.
     */
    private int state;
    /**
     * Stored as given, so a negative count is not rejected here.
     */
    private int surplusNumber;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getSurplusNumber() {
        return surplusNumber;
    }

    public void setSurplusNumber(int surplusNumber) {
        this.surplusNumber = surplusNumber;
    }
}
