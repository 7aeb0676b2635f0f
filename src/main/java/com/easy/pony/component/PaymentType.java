package com.easy.pony.component;

/**
 * One way to pay at checkout: label and description shown on its grid cell, value is the
 * paymentMethodCode sent to the server ("0" meal card, "1" member card, "2" WeChat, "3" Alipay,
 * "4" cash, "5" bank card, "6" on account), with the cell's selected, normal and small icons.
 * A chosen payment also carries its amount, and for member cards the card's id and type.
 */
public class PaymentType {
    private String label;
    private String desc;
    private String value;
    private int preResId;
    private int norResId;
    private int smallResId;

    private double payMoney;
    private String remark;
    private int cardId;
    private int cardType;

    public PaymentType(String label, String desc, String value, int preResId, int norResId, int smallResId) {
        this.label = label;
        this.desc = desc;
        this.value = value;
        this.preResId = preResId;
        this.norResId = norResId;
        this.smallResId = smallResId;
    }

    public String getLabel() {
        return label;
    }

    public String getDesc() {
        return desc;
    }

    public String getValue() {
        return value;
    }

    public int getPreResId() {
        return preResId;
    }

    public int getNorResId() {
        return norResId;
    }

    public int getSmallResId() {
        return smallResId;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }
}
