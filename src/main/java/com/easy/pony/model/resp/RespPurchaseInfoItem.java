/*
 * Holds one line of a purchase as a serializable bean with direct accessors: the part or stock
 * name, a count and a unit price.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespPurchaseInfoItem implements Serializable {
    /**
     * No line total is stored. It would come from number times unitPrice, for example 3 × 12.5 =
     * 37.5.
     */
    private int number;
    private String partsStockName;
    private float unitPrice;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getPartsStockName() {
        return partsStockName;
    }

    public void setPartsStockName(String partsStockName) {
        this.partsStockName = partsStockName;
    }

    public float getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(float unitPrice) {
        this.unitPrice = unitPrice;
    }
}
