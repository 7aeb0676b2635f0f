/*
 * Request for a new member card: price, bonus amount, minimum recharge, validity, separate sale
 * and recharge commission settings, supported stores, a sharing flag and a list of ReqDiscount
 * entries. Accessors only store and return values, with no checks between related fields.
 */
package com.easy.pony.model.req;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建会员卡
 */
public class ReqNewMemberCard {
    /**
     * Starts null while the discount list starts empty, so getStoreIds().add(...) on a fresh
     * request throws NullPointerException until setStoreIds is called.
     */
    private List<Integer> storeIds;   //支持的门店ids
    private String cardName;    //卡名称
    /**
     * Money fields are floats, which keep about seven significant digits, so 0.1 or amounts of
     * 16777216 and above are not held exactly.
     */
    private float buyCardMoney;    //购卡金额
    private float giveMoney;    //赠送金额
    /**
     * Nothing here compares it with buyCardMoney or giveMoney; any relation between them is left
     * to the receiver.
     */
    private float minimumRecharge;    //最小充值金额
    private String cardExplain;    //说明
    /**
     * Boxed Integers, null until set, unlike the primitive commission fields.
     */
    private Integer effectiveDuration;    //有效期限
    private Integer effectiveUnit;// 有效单位
    /**
     * Sale and recharge commissions each have their own mode and proportion, all primitives that
     * read 0 when unset.
     */
    private int saleCommissionMode; // 销售提成方式
    private float saleCommissionProportion; // 销售提成比例提成
    private int rechargeCommissionMode; // 充值提成方式
    private float rechargeCommissionProportion; // 充值提成比例提成
    /**
     * A plain ArrayList keeps duplicate entries even though ReqDiscount.equals treats two entries
     * with the same contentType and contentId as equal. For example, two part-item entries for id
     * 5 both stay in the list.
     */
    private List<ReqDiscount> memberCardDiscountReqDtoList = new ArrayList<>();  //折扣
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

    public float getGiveMoney() {
        return giveMoney;
    }

    public void setGiveMoney(float giveMoney) {
        this.giveMoney = giveMoney;
    }

    public float getMinimumRecharge() {
        return minimumRecharge;
    }

    public void setMinimumRecharge(float minimumRecharge) {
        this.minimumRecharge = minimumRecharge;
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

    public int getRechargeCommissionMode() {
        return rechargeCommissionMode;
    }

    public void setRechargeCommissionMode(int rechargeCommissionMode) {
        this.rechargeCommissionMode = rechargeCommissionMode;
    }

    public float getRechargeCommissionProportion() {
        return rechargeCommissionProportion;
    }

    public void setRechargeCommissionProportion(float rechargeCommissionProportion) {
        this.rechargeCommissionProportion = rechargeCommissionProportion;
    }

    public List<ReqDiscount> getMemberCardDiscountReqDtoList() {
        return memberCardDiscountReqDtoList;
    }

    public void setMemberCardDiscountReqDtoList(List<ReqDiscount> memberCardDiscountReqDtoList) {
        this.memberCardDiscountReqDtoList = memberCardDiscountReqDtoList;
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
