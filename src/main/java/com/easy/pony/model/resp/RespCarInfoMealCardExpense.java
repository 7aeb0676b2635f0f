/*
 * Describes one spending event for a car as a serializable bean. It has header fields about the
 * car and customer plus a nested list of RespCarInfoMealCardExpenseItem entries for the spent
 * content. Getters and setters read and write the fields directly with no checks.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespCarInfoMealCardExpense implements Serializable {
    private String carIcon;
    private String createTime;
    private String customerName;
    private String licensePlateNumber;
    /**
     * Stored and returned as the same list reference with no copy; null until set, which callers
     * must tell apart from an empty list.
     */
    private List<RespCarInfoMealCardExpenseItem> spendContentResDtoList;
    /**
     * Primitive int code, 0 when unset; any int is accepted.
     */
    private int spendType;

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

    public List<RespCarInfoMealCardExpenseItem> getSpendContentResDtoList() {
        return spendContentResDtoList;
    }

    public void setSpendContentResDtoList(List<RespCarInfoMealCardExpenseItem> spendContentResDtoList) {
        this.spendContentResDtoList = spendContentResDtoList;
    }

    public int getSpendType() {
        return spendType;
    }

    public void setSpendType(int spendType) {
        this.spendType = spendType;
    }
}
