/*
 * Holds a set meal card name and its remaining count, an int that reads 0 until set and is not
 * checked against negative values.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

/**
 * 车辆详情----车辆的套餐卡
 */
public class RespCarMealCard implements Serializable {

    private String cardName;
    private int surplusNumber;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public int getSurplusNumber() {
        return surplusNumber;
    }

    public void setSurplusNumber(int surplusNumber) {
        this.surplusNumber = surplusNumber;
    }
}
