/*
 * Describes one bill record: a project name, a float amount, int codes for record type, income or
 * expenditure type and expenditure pay type, the operating staff member's id and name, remarks,
 * and a list of voucher picture strings. Every accessor is a direct field read or write with no
 * validation.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

/**
 * 账单信息
 */
public class RespBillInfo implements Serializable {

    private String projectName;
    private int recordType;
    /**
     * Stored as a float, so amounts keep only about seven significant digits; for example 12345.67
     * is held as the nearest float value, not the exact decimal.
     */
    private float money;
    private int incomeExpenditureType;
    private int expenditurePayType;
    private int operationStaffId;
    private String operationStaffName;
    private String remarks; //备注
    /**
     * The getter returns this same list reference and the setter stores the caller's list, so
     * changes made through either holder are seen by the other; it is null until set.
     */
    private List<String> voucherPictures;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public int getIncomeExpenditureType() {
        return incomeExpenditureType;
    }

    public void setIncomeExpenditureType(int incomeExpenditureType) {
        this.incomeExpenditureType = incomeExpenditureType;
    }

    public int getExpenditurePayType() {
        return expenditurePayType;
    }

    public void setExpenditurePayType(int expenditurePayType) {
        this.expenditurePayType = expenditurePayType;
    }

    public int getOperationStaffId() {
        return operationStaffId;
    }

    public void setOperationStaffId(int operationStaffId) {
        this.operationStaffId = operationStaffId;
    }

    public String getOperationStaffName() {
        return operationStaffName;
    }

    public void setOperationStaffName(String operationStaffName) {
        this.operationStaffName = operationStaffName;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public List<String> getVoucherPictures() {
        return voucherPictures;
    }

    public void setVoucherPictures(List<String> voucherPictures) {
        this.voucherPictures = voucherPictures;
    }
}
