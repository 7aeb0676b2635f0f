/*
 * Holds one customer's credit summary row. It has an Integer customer id, picture, name and
 * telephone text, one plate string plus a plate list, a count, a total, and three date or number
 * strings. Every member is a private field behind a getter and setter, with nothing derived.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespCreditItem implements Serializable {
    /**
     * The id is an Integer rather than an int, so null marks an absent id. Its setter sits further
     * down, apart from its getter, which has no effect on behaviour.
     */
    private Integer customerId;

    private String customerHeadPortrait;
    private String customerName;
    private String customerTelephone;
    /**
     * The single plate string and the plate list are independent. Setting one neither fills nor
     * checks the other, so they can hold different values, or either one can be null.
     */
    private String licensePlateNumber;
    private List<String> licensePlateNumberList;
    /**
     * frequency starts at 0 and totalMoney at 0.0, and neither is computed from the plate list or
     * from any other field.
     */
    private int frequency;
    private double totalMoney;
    /**
     * Dates and the order number are plain strings, and this class does no parsing or format
     * checking on them.
     */
    private String creditAccountDate;
    private String writeOffOrderNumber;

    private String dateTime;

    public Integer getCustomerId() {
        return customerId;
    }

    public String getCustomerHeadPortrait() {
        return customerHeadPortrait;
    }

    public void setCustomerHeadPortrait(String customerHeadPortrait) {
        this.customerHeadPortrait = customerHeadPortrait;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerTelephone() {
        return customerTelephone;
    }

    public void setCustomerTelephone(String customerTelephone) {
        this.customerTelephone = customerTelephone;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    public List<String> getLicensePlateNumberList() {
        return licensePlateNumberList;
    }

    public void setLicensePlateNumberList(List<String> licensePlateNumberList) {
        this.licensePlateNumberList = licensePlateNumberList;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public String getCreditAccountDate() {
        return creditAccountDate;
    }

    public void setCreditAccountDate(String creditAccountDate) {
        this.creditAccountDate = creditAccountDate;
    }

    public String getWriteOffOrderNumber() {
        return writeOffOrderNumber;
    }

    public void setWriteOffOrderNumber(String writeOffOrderNumber) {
        this.writeOffOrderNumber = writeOffOrderNumber;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
