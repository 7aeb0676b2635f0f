/*
 * Holds the detail of one member card a customer owns: number and name, an int type code, money
 * amounts as float, an int sharing flag, an explanation, expiry and purchase times as strings, a
 * validity unit and length as nullable Integer, and a list of content entries. Each private field
 * is reached only through its own getter and setter, which pass values straight in and out with no
 * checks or derived values, so calls may come in any order.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

/**
 * 会员卡详情
 */
public class RespCustomerMemberCardInfo implements Serializable {
    //会员卡编号
    private String cardNumber;
    //会员卡名称
    private String cardName;
    //卡类型
    private int cardType;
    //会员卡余额
    private float balance;
    //购卡现金
    private float buyCardMoney;
    //赠送金额
    private float giveMoney;
    //赠送余额
    private float giveBalance;
    //最低充值
    private float minimumRecharge;
    //是否可分享
    private int isShare;
    //会员卡说明
    private String cardExplain;
    //过期时间
    private String expireTime;
    //购卡营业员名称
    private String saleStaffName;
    //购卡时间
    private String createTime;
    //有效期单位
    private Integer effectiveUnit;
    //有效时长
    private Integer effectiveDuration;

    //会员卡内容
    private List<RespCustomerMemberCardInfoItem> customerMemberCardContentResDtoList;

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

    /**
     * Balance is kept in a float, so it holds only about seven significant digits; 123456.78f, for
     * example, is stored as 123456.78125, and callers adding several balances should round before
     * display.
     */
    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public float getBuyCardMoney() {
        return buyCardMoney;
    }

    public void setBuyCardMoney(float buyCardMoney) {
        this.buyCardMoney = buyCardMoney;
    }

    public float getGiveMoney() {
        return giveMoney;
    }

    public void setGiveMoney(float giveMoney) {
        this.giveMoney = giveMoney;
    }

    /**
     * Gift balance is kept apart from balance; nothing here adds the two or checks one against the
     * other, so any combined total is the caller's job.
     */
    public float getGiveBalance() {
        return giveBalance;
    }

    public void setGiveBalance(float giveBalance) {
        this.giveBalance = giveBalance;
    }

    public float getMinimumRecharge() {
        return minimumRecharge;
    }

    public void setMinimumRecharge(float minimumRecharge) {
        this.minimumRecharge = minimumRecharge;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public String getCardExplain() {
        return cardExplain;
    }

    public void setCardExplain(String cardExplain) {
        this.cardExplain = cardExplain;
    }

    /**
     * Expiry time is an unparsed String with no enforced format and stays null until set, so
     * comparing it with other times needs parsing first.
     */
    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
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

    /**
     * Returns null when the unit was never set, unlike the int fields that read 0; unboxing it, as
     * in int u = getEffectiveUnit(), throws NullPointerException in that case.
     */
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

    /**
     * Returns the very list object the setter stored, not a copy, and null until set; adding or
     * removing entries changes this card's content in place.
     */
    public List<RespCustomerMemberCardInfoItem> getCustomerMemberCardContentResDtoList() {
        return customerMemberCardContentResDtoList;
    }

    /**
     * Keeps the caller's list reference, so later edits the caller makes to that list show through
     * the getter.
     */
    public void setCustomerMemberCardContentResDtoList(List<RespCustomerMemberCardInfoItem> customerMemberCardContentResDtoList) {
        this.customerMemberCardContentResDtoList = customerMemberCardContentResDtoList;
    }
}
