/*
 * Describes one work order in a list, as a Serializable bean whose accessors store and return
 * values unchanged. It holds the car picture, time, customer, plate, a double receivable, content
 * text, id, source code, type name and type.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespOrderItem implements Serializable {
    private String carIcon;
    private String createTime;
    private String customerName;
    private String licensePlateNumber;
    /**
     * A double here, whereas RespKeepAccountItem keeps its amount as a float.
     */
    private double receivable;
    /**
     * A single String, unlike the List of content strings in RespKeepAccountItem.
     */
    private String workOrderContent;
    /**
     * Primitive int, so an unset id reads 0 instead of null.
     */
    private int workOrderId;
    private int workOrderSource;
    private String workOrderTypeName;
    /**
     * A String here, while RespKeepAccountItem holds workOrderType as an int. Code copying between
     * the two must convert, for example with Integer.parseInt, which throws NumberFormatException
     * on non-numeric text.
     */
    private String workOrderType;

    public String getCarIcon() {
        return carIcon;
    }

    public void setCarIcon(String carIcon) {
        this.carIcon = carIcon;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    public double getReceivable() {
        return receivable;
    }

    public void setReceivable(double receivable) {
        this.receivable = receivable;
    }

    public String getWorkOrderContent() {
        return workOrderContent;
    }

    public void setWorkOrderContent(String workOrderContent) {
        this.workOrderContent = workOrderContent;
    }

    public int getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(int workOrderId) {
        this.workOrderId = workOrderId;
    }

    public int getWorkOrderSource() {
        return workOrderSource;
    }

    public void setWorkOrderSource(int workOrderSource) {
        this.workOrderSource = workOrderSource;
    }

    public String getWorkOrderTypeName() {
        return workOrderTypeName;
    }

    public void setWorkOrderTypeName(String workOrderTypeName) {
        this.workOrderTypeName = workOrderTypeName;
    }

    public String getWorkOrderType() {
        return workOrderType;
    }

    public void setWorkOrderType(String workOrderType) {
        this.workOrderType = workOrderType;
    }
}
