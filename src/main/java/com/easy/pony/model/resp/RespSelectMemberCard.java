/*
 * Holds one member-card choice: two ids, a name, two money amounts and a type, each behind a plain
 * getter and setter with no checks. The class keeps customerMemberCardId and memberCardId as
 * separate fields and never links or compares them.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespSelectMemberCard implements Serializable {

    private int customerMemberCardId;
    private int memberCardId;
    private String cardName;
    /**
     * Unlike the float amounts in the sibling classes, balance and giveMoney use double, and no
     * sum of the two is stored.
     */
    private double balance;
    private double giveMoney;
    private int cardType;

    public int getCustomerMemberCardId() {
        return customerMemberCardId;
    }

    public void setCustomerMemberCardId(int customerMemberCardId) {
        this.customerMemberCardId = customerMemberCardId;
    }

    public int getMemberCardId() {
        return memberCardId;
    }

    public void setMemberCardId(int memberCardId) {
        this.memberCardId = memberCardId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getGiveMoney() {
        return giveMoney;
    }

    public void setGiveMoney(double giveMoney) {
        this.giveMoney = giveMoney;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }
}
