/*
 * Pairs a card name with its float balance in a serializable bean of direct getters and setters,
 * with the same shape as RespCarMemberCard.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespCustomerInfoMemberCard implements Serializable {
    private float balance;
    private String cardName;

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }
}
