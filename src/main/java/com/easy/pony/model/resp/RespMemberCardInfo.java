/*
 * Carries the full setup of one member card: id, name, sharing flag, price, gift amount and
 * minimum top-up as float, explanation, validity unit and length, sale and top-up commission mode
 * and proportion as int, a list of store ids and a list of discount part entries. Every field is
 * private with one getter and one setter that copy values straight in and out, so no rule ties the
 * amounts together.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

/**
 * 会员卡详情
 */
public class RespMemberCardInfo implements Serializable {
    private int id;
    //会员卡名称
    private String cardName;
    //是否分享
    private int isShare;
    //会员卡现金
    private float buyCardMoney;
    //赠额
    private float giveMoney;
    //最低充值
    private float minimumRecharge;
    //卡说明
    private String cardExplain;
    //有效期单位
    private int effectiveUnit;
    //有效期时长
    private int effectiveDuration;
    //销售提成方式
    private int saleCommissionMode;
    //销售提成比例
    private int saleCommissionProportion;
    //充值提成方式
    private int rechargeCommissionMode;
    //充值提成比例
    private int rechargeCommissionProportion;
    //执行门店
    private List<Integer> storeIds;
    //会员卡折扣数据
    private List<RespMemberCardPartItem> memberCardDiscountResDtoList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public float getBuyCardMoney() {
        return buyCardMoney;
    }

    public void setBuyCardMoney(float buyCardMoney) {
        this.buyCardMoney = buyCardMoney;
    }

    /**
     * Gift amount is kept apart from the price; a price of 1000 and a gift of 200 stay 1000 and
     * 200 here, and any stored-value total of 1200 must be added by the caller.
     */
    public float getGiveMoney() {
        return giveMoney;
    }

    public void setGiveMoney(float giveMoney) {
        this.giveMoney = giveMoney;
    }

    /**
     * Minimum top-up is not compared with the price or any input here; enforcing it is left to
     * callers.
     */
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

    public int getEffectiveUnit() {
        return effectiveUnit;
    }

    public void setEffectiveUnit(int effectiveUnit) {
        this.effectiveUnit = effectiveUnit;
    }

    public int getEffectiveDuration() {
        return effectiveDuration;
    }

    public void setEffectiveDuration(int effectiveDuration) {
        this.effectiveDuration = effectiveDuration;
    }

    public int getSaleCommissionMode() {
        return saleCommissionMode;
    }

    public void setSaleCommissionMode(int saleCommissionMode) {
        this.saleCommissionMode = saleCommissionMode;
    }

    public int getSaleCommissionProportion() {
        return saleCommissionProportion;
    }

    public void setSaleCommissionProportion(int saleCommissionProportion) {
        this.saleCommissionProportion = saleCommissionProportion;
    }

    /**
     * Top-up commission mode and proportion are separate from the sale pair; both pairs are plain
     * ints with no meaning assigned in this class.
     */
    public int getRechargeCommissionMode() {
        return rechargeCommissionMode;
    }

    public void setRechargeCommissionMode(int rechargeCommissionMode) {
        this.rechargeCommissionMode = rechargeCommissionMode;
    }

    public int getRechargeCommissionProportion() {
        return rechargeCommissionProportion;
    }

    public void setRechargeCommissionProportion(int rechargeCommissionProportion) {
        this.rechargeCommissionProportion = rechargeCommissionProportion;
    }

    /**
     * Returns the stored discount list itself, not a copy, and null until set.
     */
    public List<RespMemberCardPartItem> getMemberCardDiscountResDtoList() {
        return memberCardDiscountResDtoList;
    }

    public void setMemberCardDiscountResDtoList(List<RespMemberCardPartItem> memberCardDiscountResDtoList) {
        this.memberCardDiscountResDtoList = memberCardDiscountResDtoList;
    }

    /**
     * Store ids are boxed Integer entries in the caller's own list, kept by reference.
     */
    public List<Integer> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Integer> storeIds) {
        this.storeIds = storeIds;
    }
}
