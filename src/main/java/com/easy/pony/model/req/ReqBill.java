/*
 * Serializable request for one bill record, holding type codes, an amount, the handling staff
 * member's id and name, a project name, remarks and voucher picture strings. Its accessors are
 * plain getters and setters with no validation, so values reach whoever reads them exactly as set.
 */
package com.easy.pony.model.req;

import java.io.Serializable;
import java.util.List;

public class ReqBill implements Serializable {
    /**
     * Both type codes are primitive ints, so an unset code reads 0 and cannot be told apart from a
     * real code of 0.
     */
    private int incomeExpenditureType;// 收支类型
    private int expenditurePayType;// 支出方式
    /**
     * A float holds about seven significant digits, so large amounts lose cents; 12345678.91, for
     * instance, is stored as 12345679.
     */
    private float money;// 收支金额
    private int operationStaffId;// 经手人 员工ID
    private String operationStaffName;// 经手人 员工名称
    private String projectName;// 项目名称
    private int recordType;// 记录类型
    private String remarks;// 备注
    /**
     * Starts null rather than empty; setVoucherPictures stores the caller's list reference, so
     * later changes to that list show here.
     */
    private List<String> voucherPictures;// 凭证图片，多张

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

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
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
