/*
 * Holds one item's details as a mutable bean: text content, a creation time kept as a String, a
 * customer telephone, a licence plate, a car icon string, and int codes for state and work order
 * id. Each getter returns its field unchanged and each setter overwrites it, so no value is
 * checked or converted.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespAssistantItem implements Serializable {
    private String content;
    private String createTime;
    private String customerTelephone;
    private String licensePlateNumber;
    /**
     * Primitive int, so state and workOrderId read as 0 until set, never null.
     */
    private int state;
    private int workOrderId;
    private String carIcon;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCustomerTelephone() {
        return customerTelephone;
    }

    public void setCustomerTelephone(String customerTelephone) {
        this.customerTelephone = customerTelephone;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(int workOrderId) {
        this.workOrderId = workOrderId;
    }

    public String getCarIcon() {
        return carIcon;
    }

    public void setCarIcon(String carIcon) {
        this.carIcon = carIcon;
    }
}
