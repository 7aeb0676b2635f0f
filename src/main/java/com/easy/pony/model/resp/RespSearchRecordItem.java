/*
 * Holds one parts-stock search result: an id, a name, a type, a remaining count and a sales price,
 * each with a plain getter and setter. Nothing is checked or computed, so a negative remaining
 * count set by a caller, for example, is returned as is.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespSearchRecordItem implements Serializable {

    private int partsStockId;
    private String partsStockName;
    private int partsStockSurplusNumber;
    private String partsStockType;
    /**
     * Kept as a float, so prices carry about seven significant decimal digits.
     */
    private float salesPrice;

    public int getPartsStockId() {
        return partsStockId;
    }

    public void setPartsStockId(int partsStockId) {
        this.partsStockId = partsStockId;
    }

    public String getPartsStockName() {
        return partsStockName;
    }

    public void setPartsStockName(String partsStockName) {
        this.partsStockName = partsStockName;
    }

    public int getPartsStockSurplusNumber() {
        return partsStockSurplusNumber;
    }

    public void setPartsStockSurplusNumber(int partsStockSurplusNumber) {
        this.partsStockSurplusNumber = partsStockSurplusNumber;
    }

    public String getPartsStockType() {
        return partsStockType;
    }

    public void setPartsStockType(String partsStockType) {
        this.partsStockType = partsStockType;
    }

    public float getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(float salesPrice) {
        this.salesPrice = salesPrice;
    }
}
