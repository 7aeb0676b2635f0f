/*
 * Describes one content line as a Serializable bean with pass-through accessors: id, name, type
 * code, count, price and commission amount.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespMealCardPartItem implements Serializable {
    private float contentCommissionMoney;
    private String contentName;
    /**
     * No total or product of count and price is kept. Every value is stored exactly as set, and
     * unset numbers read 0.
     */
    private int contentNumber;
    private float contentPrice;
    private int contentType;
    private int id;

    public float getContentCommissionMoney() {
        return contentCommissionMoney;
    }

    public void setContentCommissionMoney(float contentCommissionMoney) {
        this.contentCommissionMoney = contentCommissionMoney;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public int getContentNumber() {
        return contentNumber;
    }

    public void setContentNumber(int contentNumber) {
        this.contentNumber = contentNumber;
    }

    public float getContentPrice() {
        return contentPrice;
    }

    public void setContentPrice(float contentPrice) {
        this.contentPrice = contentPrice;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
