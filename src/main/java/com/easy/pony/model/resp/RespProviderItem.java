/*
 * Summarizes one supplier for a list view: its id and name, its settlement and transaction modes,
 * a transaction count and a state. The two modes are Strings passed through as given. The count
 * and state are ints that default to 0. The class attaches no meaning to any state value and does
 * no validation.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespProviderItem implements Serializable {

    private int    supplierId;
    private String supplierName;
    private String settlementMode;
    private String transactionMode;
    private int    transactionCount;
    private int    state;

    public int getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getSettlementMode() {
        return settlementMode;
    }

    public void setSettlementMode(String settlementMode) {
        this.settlementMode = settlementMode;
    }

    public String getTransactionMode() {
        return transactionMode;
    }

    public void setTransactionMode(String transactionMode) {
        this.transactionMode = transactionMode;
    }

    public int getTransactionCount() {
        return transactionCount;
    }

    public void setTransactionCount(int transactionCount) {
        this.transactionCount = transactionCount;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
