/*
 * Describes one work-order entry with an amount on account, as a Serializable bean whose accessors
 * pass values through unchanged. It holds the car picture, time, plate, payment state code,
 * content lines, id, source, type code and type name.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespKeepAccountItem implements Serializable {
    private String carIcon;
    private String createTime;
    /**
     * Float amount, so fractional values are not exact; for example, 0.1f + 0.2f does not equal
     * 0.3f exactly.
     */
    private float creditAccountMoney;
    private String licensePlateNumber;
    /**
     * Raw integer state code that is 0 when unset; this class maps it to no text.
     */
    private int payState;
    private List<String> workOrderContentList;
    /**
     * Integer, unlike the int id in RespOrderItem, so an absent id stays null.
     */
    private Integer workOrderId;
    private int workOrderSource;
    /**
     * workOrderTypeName and workOrderType are stored separately, and nothing here keeps the name
     * in step with the int code.
     */
    private String workOrderTypeName;
    private int workOrderType;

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

    public float getCreditAccountMoney() {
        return creditAccountMoney;
    }

    public void setCreditAccountMoney(float creditAccountMoney) {
        this.creditAccountMoney = creditAccountMoney;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public List<String> getWorkOrderContentList() {
        return workOrderContentList;
    }

    public void setWorkOrderContentList(List<String> workOrderContentList) {
        this.workOrderContentList = workOrderContentList;
    }

    public Integer getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(Integer workOrderId) {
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

    public int getWorkOrderType() {
        return workOrderType;
    }

    public void setWorkOrderType(int workOrderType) {
        this.workOrderType = workOrderType;
    }
}
