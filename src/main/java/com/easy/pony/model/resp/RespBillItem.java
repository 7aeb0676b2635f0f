/*
 * Describes one bill record: its id, an amount, a creation time, the staff name and project name,
 * and an int record type. All values are stored and returned unchanged.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespBillItem implements Serializable {
    /**
     * Held as a String rather than a numeric time, so it is returned in whatever text form the
     * producer supplied and is not parsed here.
     */
    private String createTime;
    private int id;
    /**
     * A float amount with about seven significant digits; its sign and meaning are not interpreted
     * here, only stored.
     */
    private float money;
    private String operationStaffName;
    private String projectName;
    /**
     * An int code; this class gives it no named values and accepts any int.
     */
    private int recordType;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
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
}
