/*
 * Request for a new meal card: name, explanation, purchase price, validity duration and unit,
 * sales commission settings, the supported store ids, a sharing flag and a list of ReqMealDiscount
 * entries. Accessors only store and return values.
 */
package com.easy.pony.model.req;

import java.util.ArrayList;
import java.util.List;

public class ReqNewMealCard {
    /**
     * Starts null, unlike the discount list, so callers must call setStoreIds before adding ids
     * through getStoreIds.
     */
    private List<Integer> storeIds;   //支持的门店ids
    private String cardName;    //名称
    private String cardExplain;    //说明
    private float buyCardMoney;    //购卡金额
    /**
     * Duration and unit are separate boxed Integers, each null until set; nothing here checks that
     * both are given together.
     */
    private Integer effectiveDuration;    //有效期限
    private Integer effectiveUnit;// 有效单位
    /**
     * Mode is a primitive int and proportion a float, so both read 0 when unset; the code does not
     * relate the proportion to the mode.
     */
    private int saleCommissionMode; // 销售提成方式
    private float saleCommissionProportion; // 销售提成比例提成
    /**
     * Created as an empty ArrayList, so getSetMealCardDiscountReqDtoList().add(...) works on a
     * fresh request; the setter swaps in the caller's list reference.
     */
    private List<ReqMealDiscount> setMealCardDiscountReqDtoList = new ArrayList<>();  //折扣
    /**
     * An int flag that reads 0 when unset; nothing ties its value to how many entries storeIds
     * holds.
     */
    private int isShare; //是否多门店共享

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

    public String getCardExplain() {
        return cardExplain;
    }

    public void setCardExplain(String cardExplain) {
        this.cardExplain = cardExplain;
    }

    public Integer getEffectiveDuration() {
        return effectiveDuration;
    }

    public void setEffectiveDuration(Integer effectiveDuration) {
        this.effectiveDuration = effectiveDuration;
    }

    public Integer getEffectiveUnit() {
        return effectiveUnit;
    }

    public void setEffectiveUnit(Integer effectiveUnit) {
        this.effectiveUnit = effectiveUnit;
    }

    public int getSaleCommissionMode() {
        return saleCommissionMode;
    }

    public void setSaleCommissionMode(int saleCommissionMode) {
        this.saleCommissionMode = saleCommissionMode;
    }

    public float getSaleCommissionProportion() {
        return saleCommissionProportion;
    }

    public void setSaleCommissionProportion(float saleCommissionProportion) {
        this.saleCommissionProportion = saleCommissionProportion;
    }

    public List<ReqMealDiscount> getSetMealCardDiscountReqDtoList() {
        return setMealCardDiscountReqDtoList;
    }

    public void setSetMealCardDiscountReqDtoList(List<ReqMealDiscount> setMealCardDiscountReqDtoList) {
        this.setMealCardDiscountReqDtoList = setMealCardDiscountReqDtoList;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public List<Integer> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Integer> storeIds) {
        this.storeIds = storeIds;
    }
}
