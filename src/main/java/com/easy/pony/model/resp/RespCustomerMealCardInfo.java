/*
 * Describes one meal card held for a car. It records the plate, card number and name, type,
 * purchase money, remaining count, expiry, validity unit and duration, explanation, seller id and
 * name, creation time, and a list of RespCustomerMealCardInfoItem entries. Each field is private
 * with a plain getter and setter. Nothing computes expireTime from createTime and the validity
 * pair, or surplusNumber from the content list, so those keep whatever values the producer set.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespCustomerMealCardInfo implements Serializable {
    private String licensePlateNumber;
    private String cardNumber;
    private String cardName;
    private int cardType;
    /**
     * Purchase money is a float, which keeps about seven significant digits; for example, 12345.67
     * is held as 12345.669921875.
     */
    private float buyCardMoney;
    private int surplusNumber;
    private String expireTime;
    /**
     * Unlike the other numbers, the validity unit and duration are nullable Integers, so null can
     * stand for no validity period. Unboxing a null value into an int throws a
     * NullPointerException.
     */
    private Integer effectiveUnit;
    private Integer effectiveDuration;
    private String cardExplain;
    /**
     * The seller id and seller name are set separately and never checked against each other.
     */
    private int saleStaffId;
    private String saleStaffName;
    private String createTime;
    /**
     * Because the field name starts with "get", its accessors are
     * getGetCarSetMealCardContentResDtoList and setGetCarSetMealCardContentResDtoList. The list is
     * stored by reference and is null until set.
     */
    private List<RespCustomerMealCardInfoItem> getCarSetMealCardContentResDtoList;

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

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

    public float getBuyCardMoney() {
        return buyCardMoney;
    }

    public void setBuyCardMoney(float buyCardMoney) {
        this.buyCardMoney = buyCardMoney;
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

    public Integer getEffectiveUnit() {
        return effectiveUnit;
    }

    public void setEffectiveUnit(Integer effectiveUnit) {
        this.effectiveUnit = effectiveUnit;
    }

    public Integer getEffectiveDuration() {
        return effectiveDuration;
    }

    public void setEffectiveDuration(Integer effectiveDuration) {
        this.effectiveDuration = effectiveDuration;
    }

    public String getCardExplain() {
        return cardExplain;
    }

    public void setCardExplain(String cardExplain) {
        this.cardExplain = cardExplain;
    }

    public int getSaleStaffId() {
        return saleStaffId;
    }

    public void setSaleStaffId(int saleStaffId) {
        this.saleStaffId = saleStaffId;
    }

    public String getSaleStaffName() {
        return saleStaffName;
    }

    public void setSaleStaffName(String saleStaffName) {
        this.saleStaffName = saleStaffName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<RespCustomerMealCardInfoItem> getGetCarSetMealCardContentResDtoList() {
        return getCarSetMealCardContentResDtoList;
    }

    public void setGetCarSetMealCardContentResDtoList(List<RespCustomerMealCardInfoItem> getCarSetMealCardContentResDtoList) {
        this.getCarSetMealCardContentResDtoList = getCarSetMealCardContentResDtoList;
    }
}
