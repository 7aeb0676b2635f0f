/*
 * Holds one parts-stock change record as plain fields, each with a getter and setter. No method
 * computes, checks or links values, so whatever a caller sets is returned unchanged. A new
 * instance starts with null strings and zero numbers. It implements Serializable, so instances can
 * go through Java object serialization.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespRecordItem implements Serializable {

    private String billingStaffName;
    private int changeNumber;
    /**
     * Kept as text and never parsed here, so its format is whatever the setter was given.
     */
    private String createTime;
    private int orderId;
    private String partsStockName;
    /**
     * This class gives the numbers no meaning, and the setter accepts any int, including
     * negatives.
     */
    private int stockChangeType;
    private int surplusNumber;
    /**
     * Kept as a float, so the price carries about seven significant decimal digits.
     */
    private float returnUnitPrice;

    public String getBillingStaffName() {
        return billingStaffName;
    }

    public void setBillingStaffName(String billingStaffName) {
        this.billingStaffName = billingStaffName;
    }

    public int getChangeNumber() {
        return changeNumber;
    }

    public void setChangeNumber(int changeNumber) {
        this.changeNumber = changeNumber;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getPartsStockName() {
        return partsStockName;
    }

    public void setPartsStockName(String partsStockName) {
        this.partsStockName = partsStockName;
    }

    public int getStockChangeType() {
        return stockChangeType;
    }

    public void setStockChangeType(int stockChangeType) {
        this.stockChangeType = stockChangeType;
    }

    public int getSurplusNumber() {
        return surplusNumber;
    }

    public void setSurplusNumber(int surplusNumber) {
        this.surplusNumber = surplusNumber;
    }

    public float getReturnUnitPrice() {
        return returnUnitPrice;
    }

    public void setReturnUnitPrice(float returnUnitPrice) {
        this.returnUnitPrice = returnUnitPrice;
    }
}
