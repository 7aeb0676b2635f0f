/*
 * Holds one row of a customer's card list: the card's key id, name and code, remaining money and
 * remaining gift money as float, and an int type code, each read and written through a plain
 * getter and setter with no validation.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespCustomerMemberCardItem implements Serializable {
    /**
     * Primitive int, so an instance never set reads 0 rather than null, and an unset id cannot be
     * told apart from a real id of 0.
     */
    private int customerMemberCardId;//客户拥有会员卡主键id
    private String cardName;//卡名称
    private String cardCode;//卡编号
    private float surplusMoney;//剩余金额
    private float giveSurplusMoney;//剩余赠送金额
    private int cardType;//卡类型

    public int getCustomerMemberCardId() {
        return customerMemberCardId;
    }

    public void setCustomerMemberCardId(int customerMemberCardId) {
        this.customerMemberCardId = customerMemberCardId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public float getSurplusMoney() {
        return surplusMoney;
    }

    public void setSurplusMoney(float surplusMoney) {
        this.surplusMoney = surplusMoney;
    }

    public float getGiveSurplusMoney() {
        return giveSurplusMoney;
    }

    public void setGiveSurplusMoney(float giveSurplusMoney) {
        this.giveSurplusMoney = giveSurplusMoney;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }
}
