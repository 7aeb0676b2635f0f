/*
 * Carries one stock change record for a part: who billed it, how many units changed, when, on
 * which order, the kind of change and the stock left afterwards, plus a return unit price. It is a
 * plain holder whose accessors read and write single fields. The kind of change is an int code and
 * the time is kept as a String, so this class does no date parsing.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespPartRecordItem implements Serializable {
    private String billingStaffName;
    /**
     * changeNumber and surplusNumber are separate fields; the class never derives one from the
     * other, so they agree only if whoever filled the object made them agree.
     */
    private int    changeNumber;
    private String createTime;
    private int    orderId;
    private String partsStockName;
    private int    stockChangeType;
    // 剩余库存
    private int    surplusNumber;
    private double returnUnitPrice;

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

    public double getReturnUnitPrice() {
        return returnUnitPrice;
    }

    public void setReturnUnitPrice(double returnUnitPrice) {
        this.returnUnitPrice = returnUnitPrice;
    }
}
