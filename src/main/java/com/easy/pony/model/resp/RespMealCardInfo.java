/*
 * Carries the full detail of one count-based card: id, name, total use count, price as float,
 * validity length and unit, explanation, sales commission mode and proportion as int, a list of
 * cooperating store ids, a list of discount part entries and an int sharing flag. All fields are
 * private and reached only through their own getter and setter, which store and return values
 * unchanged.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

/**
 * 卡项详情
 */
public class RespMealCardInfo implements Serializable {
    /**
     * Int id defaults to 0, so an object built without setId cannot be told apart from one whose
     * id is 0.
     */
    private int id;
    /**
     * 卡名称
     */
    private String cardName;
    /**
     * 总次数
     */
    private int frequency;
    /**
     * 购卡现金
     */
    private float buyCardMoney;
    /**
     * 有效期长度
     */
    private int effectiveDuration;
    /**
     * 有效期单位
     */
    private int effectiveUnit;
    /**
     * 卡说明
     */
    private String cardExplain;
    /**
     * 销售提成方式
     */
    private int saleCommissionMode;
    /**
     * 销售提成比例
     */
    private int saleCommissionProportion;
    //协作门店编号
    private List<Integer> storeIds;

    /**
     * Shares its list with whoever set it; the getter returns that same object, so edits made
     * through either side affect both.
     */
    private List<RespMealCardPartItem> setMealCardDiscountResDtoList;

    private int isShare;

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

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public float getBuyCardMoney() {
        return buyCardMoney;
    }

    public void setBuyCardMoney(float buyCardMoney) {
        this.buyCardMoney = buyCardMoney;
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

    public String getCardExplain() {
        return cardExplain;
    }

    public void setCardExplain(String cardExplain) {
        this.cardExplain = cardExplain;
    }

    public int getSaleCommissionMode() {
        return saleCommissionMode;
    }

    public void setSaleCommissionMode(int saleCommissionMode) {
        this.saleCommissionMode = saleCommissionMode;
    }

    /**
     * Proportion is a whole int, so it cannot carry a fraction such as 12.5; the mode field sits
     * beside it and nothing here interprets either.
     */
    public int getSaleCommissionProportion() {
        return saleCommissionProportion;
    }

    public void setSaleCommissionProportion(int saleCommissionProportion) {
        this.saleCommissionProportion = saleCommissionProportion;
    }

    public List<RespMealCardPartItem> getSetMealCardDiscountResDtoList() {
        return setMealCardDiscountResDtoList;
    }

    public void setSetMealCardDiscountResDtoList(List<RespMealCardPartItem> setMealCardDiscountResDtoList) {
        this.setMealCardDiscountResDtoList = setMealCardDiscountResDtoList;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    /**
     * Store ids come back as the stored list itself, null until set, and being boxed Integer each
     * entry may itself be null.
     */
    public List<Integer> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Integer> storeIds) {
        this.storeIds = storeIds;
    }
}
