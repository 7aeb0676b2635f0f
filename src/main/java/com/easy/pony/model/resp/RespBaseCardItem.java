/*
 * Carries one card entry as a mutable bean with a name, a float purchase amount and int codes for
 * type, sharing and state, all passed through getters and setters untouched.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespBaseCardItem implements Serializable {

    private float buyCardMoney;
    private String cardName;
    private int cardType;
    /**
     * Boxed Integer, unlike the int fields around it, so id stays null until set and getId can
     * return null; unboxing that null into an int throws NullPointerException.
     */
    private Integer id;
    private int isShare;
    private int state;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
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

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
