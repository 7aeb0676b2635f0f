/*
 * Collects a customer profile for display. It holds identity fields, visit and consumption
 * counters, spend and last-visit text, and three lists of RespCustomerInfoMemberCard,
 * RespCustomerCar and RespCustomerInfoDynamic. All state sits in private fields behind getters and
 * setters. Nothing counts the lists or derives the counters, so those values are only as
 * consistent as the code that fills them. Setters keep list references directly, so a caller who
 * holds a list and changes it changes this object too.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespCustomerInfo2 implements Serializable {
    /**
     * The id is a boxed Integer, so null marks an absent id, and unboxing a null value into an int
     * throws a NullPointerException.
     */
    private Integer customerId;

    /**
     * The text fields are null until set, and none of them is trimmed or format-checked.
     */
    private String openId;
    private String customerHeadPortrait;
    private String customerName;
    private String customerTelephone;
    /**
     * The member card number is a nullable Integer set on its own. It is not derived from the size
     * of customerMemberCardResDtoList.
     */
    private Integer customerMemberCardNumber;

    /**
     * The three counters are primitive ints that start at 0, so a missing value and a real zero
     * look the same. Nothing checks that sixMonthsComeStoreFrequency stays within
     * comeStoreFrequency.
     */
    private int consumptionFrequency;
    private int comeStoreFrequency;
    private int sixMonthsComeStoreFrequency;

    /**
     * The spend total is kept as a String, so its number format comes from the producer and any
     * arithmetic on it needs parsing first.
     */
    private String spendMoneySum;
    private String lastComeStoreTime;

    /**
     * Each list stays null until its setter runs, so readers must check for null as well as for an
     * empty list.
     */
    private List<RespCustomerInfoMemberCard> customerMemberCardResDtoList;
    private List<RespCustomerCar> licensePlateNumberResDtoList;
    private List<RespCustomerInfoDynamic> operateDynamicResDtoList;

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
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

    public Integer getCustomerMemberCardNumber() {
        return customerMemberCardNumber;
    }

    public void setCustomerMemberCardNumber(Integer customerMemberCardNumber) {
        this.customerMemberCardNumber = customerMemberCardNumber;
    }

    public int getConsumptionFrequency() {
        return consumptionFrequency;
    }

    public void setConsumptionFrequency(int consumptionFrequency) {
        this.consumptionFrequency = consumptionFrequency;
    }

    public int getComeStoreFrequency() {
        return comeStoreFrequency;
    }

    public void setComeStoreFrequency(int comeStoreFrequency) {
        this.comeStoreFrequency = comeStoreFrequency;
    }

    public int getSixMonthsComeStoreFrequency() {
        return sixMonthsComeStoreFrequency;
    }

    public void setSixMonthsComeStoreFrequency(int sixMonthsComeStoreFrequency) {
        this.sixMonthsComeStoreFrequency = sixMonthsComeStoreFrequency;
    }

    public String getSpendMoneySum() {
        return spendMoneySum;
    }

    public void setSpendMoneySum(String spendMoneySum) {
        this.spendMoneySum = spendMoneySum;
    }

    public String getLastComeStoreTime() {
        return lastComeStoreTime;
    }

    public void setLastComeStoreTime(String lastComeStoreTime) {
        this.lastComeStoreTime = lastComeStoreTime;
    }

    public List<RespCustomerCar> getLicensePlateNumberResDtoList() {
        return licensePlateNumberResDtoList;
    }

    public void setLicensePlateNumberResDtoList(List<RespCustomerCar> licensePlateNumberResDtoList) {
        this.licensePlateNumberResDtoList = licensePlateNumberResDtoList;
    }

    public List<RespCustomerInfoMemberCard> getCustomerMemberCardResDtoList() {
        return customerMemberCardResDtoList;
    }

    public void setCustomerMemberCardResDtoList(List<RespCustomerInfoMemberCard> customerMemberCardResDtoList) {
        this.customerMemberCardResDtoList = customerMemberCardResDtoList;
    }

    public List<RespCustomerInfoDynamic> getOperateDynamicResDtoList() {
        return operateDynamicResDtoList;
    }

    public void setOperateDynamicResDtoList(List<RespCustomerInfoDynamic> operateDynamicResDtoList) {
        this.operateDynamicResDtoList = operateDynamicResDtoList;
    }
}
