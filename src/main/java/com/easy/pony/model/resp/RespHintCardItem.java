/*
 * Describes a card entry for a customer as a Serializable bean with plain accessors: the card name
 * and integer type, the customer's name and telephone, a day count and an expiry string.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespHintCardItem implements Serializable {
    private String cardName;
    /**
     * Raw integer code that is 0 when unset; this class maps it to no name.
     */
    private int cardType;
    private String customerName;
    private String customerTelephone;
    /**
     * Stored independently of expireTime; nothing here keeps the two consistent, and an unset
     * value reads 0.
     */
    private int daysRemaining;
    private String expireTime;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerTelephone() {
        return customerTelephone;
    }

    public void setCustomerTelephone(String customerTelephone) {
        this.customerTelephone = customerTelephone;
    }

    public int getDaysRemaining() {
        return daysRemaining;
    }

    public void setDaysRemaining(int daysRemaining) {
        this.daysRemaining = daysRemaining;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }
}
