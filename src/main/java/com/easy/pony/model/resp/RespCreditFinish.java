/*
 * Summarizes a finished credit settlement: the operator name, a total of money, the settlement
 * time as text, and two lists, one of RespKeepAccountItem and one of RespCreditFlow. Nothing here
 * totals either list into sumMoney, because every field is set on its own.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespCreditFinish implements Serializable {
    private String operationStaffName;
    /**
     * The total is a float, which keeps about seven significant digits; for example, 123456.78 is
     * held as 123456.78125.
     */
    private float sumMoney;
    private String settlementTime;
    /**
     * Because the field name starts with "get", its accessors become
     * getGetCustomerCreditAccountListResDtoList and setGetCustomerCreditAccountListResDtoList.
     * Under JavaBeans naming, that makes the property getCustomerCreditAccountListResDtoList.
     */
    private List<RespKeepAccountItem> getCustomerCreditAccountListResDtoList;
    private List<RespCreditFlow> workOrderTransactionFlowList;

    public String getOperationStaffName() {
        return operationStaffName;
    }

    public void setOperationStaffName(String operationStaffName) {
        this.operationStaffName = operationStaffName;
    }

    public float getSumMoney() {
        return sumMoney;
    }

    public void setSumMoney(float sumMoney) {
        this.sumMoney = sumMoney;
    }

    public String getSettlementTime() {
        return settlementTime;
    }

    public void setSettlementTime(String settlementTime) {
        this.settlementTime = settlementTime;
    }

    public List<RespKeepAccountItem> getGetCustomerCreditAccountListResDtoList() {
        return getCustomerCreditAccountListResDtoList;
    }

    public void setGetCustomerCreditAccountListResDtoList(List<RespKeepAccountItem> getCustomerCreditAccountListResDtoList) {
        this.getCustomerCreditAccountListResDtoList = getCustomerCreditAccountListResDtoList;
    }

    public List<RespCreditFlow> getWorkOrderTransactionFlowList() {
        return workOrderTransactionFlowList;
    }

    public void setWorkOrderTransactionFlowList(List<RespCreditFlow> workOrderTransactionFlowList) {
        this.workOrderTransactionFlowList = workOrderTransactionFlowList;
    }

}
