/*
 * Describes one parts stock warning: the part's name, the quantity needed, the stock left, the
 * stock type and the warning threshold. All counts are ints that default to 0, and the stock type
 * is a String. The class only stores these figures and never compares the remaining stock with the
 * threshold or the need, so any shortfall has to be worked out from the values by whoever reads
 * them.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespPurchaseWarn implements Serializable {
    private String partsStockName;
    // 需求量
    private int partsStockNeedNumber;
    // 剩余库存
    private int partsStockSurplusNumber;
    // 库存类型
    private String partsStockType;
    // 库存预警数
    private int partsStockWarnNumber;


    public String getPartsStockName() {
        return partsStockName;
    }

    public void setPartsStockName(String partsStockName) {
        this.partsStockName = partsStockName;
    }

    public int getPartsStockNeedNumber() {
        return partsStockNeedNumber;
    }

    public void setPartsStockNeedNumber(int partsStockNeedNumber) {
        this.partsStockNeedNumber = partsStockNeedNumber;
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

    public int getPartsStockWarnNumber() {
        return partsStockWarnNumber;
    }

    public void setPartsStockWarnNumber(int partsStockWarnNumber) {
        this.partsStockWarnNumber = partsStockWarnNumber;
    }
}
