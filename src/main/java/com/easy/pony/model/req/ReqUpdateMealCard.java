/*
 * Holds the editable fields of a meal card for an update request: price, description, validity
 * period, sharing flag, sale commission, state, discount entries and the store ids it applies to.
 * The bean performs no checks. Its primitive int and float fields default to 0 when not set, and
 * its Integer and List fields default to null. Both lists are stored and returned by reference, so
 * the caller and this object share the same list instance.
 */
package com.easy.pony.model.req;

import java.io.Serializable;
import java.util.List;

public class ReqUpdateMealCard implements Serializable {
    private float buyCardMoney;
    private String cardExplain;
    private String cardName;
    /**
     * Duration and unit are separate nullable Integers; nothing here requires both or neither to
     * be set, so a consumer must handle either being null alone.
     */
    private Integer effectiveDuration;
    private Integer effectiveUnit;
    /**
     * Primitive int, so a request built without setId carries id 0 rather than null.
     */
    private int id;
    private int isShare;
    /**
     * Mode and proportion are independent fields with no link enforced here; a proportion is kept
     * even when the mode would make it irrelevant.
     */
    private int saleCommissionMode;
    private float saleCommissionProportion;
    /**
     * The setter keeps the caller's list reference and the getter hands back that same reference,
     * so adding to or clearing the list on either side changes this request's contents.
     */
    private List<ReqMealDiscount> setMealCardDiscountReqDtoList;
    private int state;
    /**
     * Same shared-reference behaviour as the discount list; null until set, and an empty list is
     * stored as given.
     */
    private List<Integer> storeIds;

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

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<Integer> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Integer> storeIds) {
        this.storeIds = storeIds;
    }
}
