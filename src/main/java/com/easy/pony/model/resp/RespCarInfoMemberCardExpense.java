/*
 * Describes one member card spending record for a car: customer name, car icon, plate number, a
 * float amount spent, a creation time string, a list of spent content strings, and order type and
 * source, each as an int code with a separate name string. Each code and its name are set
 * independently, so nothing keeps workOrderTypeName matching workOrderType or workOrderSourceName
 * matching workOrderSource.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆的项目---会员卡消费
 */
public class RespCarInfoMemberCardExpense implements Serializable {
    private String customerName;
    private String carIcon;
    private String licensePlateNumber;
    /**
     * Float amount; for example 0.1f is held as the nearest float value, so repeated sums can
     * drift by small fractions.
     */
    private float spendMoney;
    /**
     * Kept as a String, so no date parsing or format check happens in this bean.
     */
    private String createTime;
    /**
     * The list reference is stored and returned as is, and it is null until set.
     */
    private List<String> spendContentList;
    private int workOrderType; //订单类型
    private String workOrderTypeName;
    private int workOrderSource;
    private String workOrderSourceName;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCarIcon() {
        return carIcon;
    }

    public void setCarIcon(String carIcon) {
        this.carIcon = carIcon;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    public float getSpendMoney() {
        return spendMoney;
    }

    public void setSpendMoney(float spendMoney) {
        this.spendMoney = spendMoney;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<String> getSpendContentList() {
        return spendContentList;
    }

    public void setSpendContentList(List<String> spendContentList) {
        this.spendContentList = spendContentList;
    }

    public int getWorkOrderType() {
        return workOrderType;
    }

    public void setWorkOrderType(int workOrderType) {
        this.workOrderType = workOrderType;
    }

    public String getWorkOrderTypeName() {
        return workOrderTypeName;
    }

    public void setWorkOrderTypeName(String workOrderTypeName) {
        this.workOrderTypeName = workOrderTypeName;
    }

    public int getWorkOrderSource() {
        return workOrderSource;
    }

    public void setWorkOrderSource(int workOrderSource) {
        this.workOrderSource = workOrderSource;
    }

    public String getWorkOrderSourceName() {
        return workOrderSourceName;
    }

    public void setWorkOrderSourceName(String workOrderSourceName) {
        this.workOrderSourceName = workOrderSourceName;
    }
}
