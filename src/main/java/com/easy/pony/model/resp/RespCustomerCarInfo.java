/*
 * Gathers a customer-and-car summary in one serializable bean. It holds identity fields for the
 * car and its customer, counters, recent visit and spend values, upcoming maintenance targets,
 * expiry and insurance strings, and lists of RespCustomerCarMealCard and RespCustomerCarRemind
 * entries. Every getter returns its field as stored and every setter overwrites it, with no checks
 * or derived values, so counts and lists are never kept in step. Nothing is shared between
 * instances and no call order is required.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespCustomerCarInfo implements Serializable {
    private String carIcon;
    /**
     * carId and customerId are Integer, so either can be null; unboxing one into an int throws
     * NullPointerException.
     */
    private Integer carId;
    private String carModel;
    /**
     * An int counter that is independent of carSetMealCardResDtoList; setting one does not update
     * the other, so a count of 3 can sit beside a null or empty list.
     */
    private int carSetMealCardFrequency;
    /**
     * The setter keeps the caller's list, not a copy, and the getter returns that same list.
     */
    private List<RespCustomerCarMealCard> carSetMealCardResDtoList;
    /**
     * Expiry values are plain strings stored as given; ciExpireTime and ctiExpireTime are separate
     * fields and nothing here orders or compares them.
     */
    private String ciExpireTime;
    private int consumptionRecordFrequency;
    private String ctiExpireTime;
    private Integer customerId;
    private String customerName;
    private String customerTelephone;
    private String insuranceCompany;
    private int insuranceFrequency;
    private String lastInsuranceTime;
    /**
     * Primitive int, so an unset mileage reads as 0; it and nextMaintainMileage are stored as
     * given and no remaining distance is computed here.
     */
    private int latelyReachStoreMileage;
    /**
     * Primitive float, 0.0f when unset, and rounded to about seven significant digits.
     */
    private float latelySpendMoney;
    private String latelyTime;
    private String licensePlateNumber;
    private int nextMaintainMileage;
    private String nextMaintainTime;
    /**
     * qualifiedNumber and unqualifiedNumber are independent ints with no stored total, so a caller
     * wanting one adds them: 8 qualified and 2 unqualified give 10.
     */
    private int qualifiedNumber;
    /**
     * Same reference handling as the meal card list: stored and returned without copying, null
     * until set.
     */
    private List<RespCustomerCarRemind> serverRemindResDtoList;
    private int unqualifiedNumber;

    public String getCarIcon() {
        return carIcon;
    }

    public void setCarIcon(String carIcon) {
        this.carIcon = carIcon;
    }

    public Integer getCarId() {
        return carId;
    }

    public void setCarId(Integer carId) {
        this.carId = carId;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public int getCarSetMealCardFrequency() {
        return carSetMealCardFrequency;
    }

    public void setCarSetMealCardFrequency(int carSetMealCardFrequency) {
        this.carSetMealCardFrequency = carSetMealCardFrequency;
    }

    public List<RespCustomerCarMealCard> getCarSetMealCardResDtoList() {
        return carSetMealCardResDtoList;
    }

    public void setCarSetMealCardResDtoList(List<RespCustomerCarMealCard> carSetMealCardResDtoList) {
        this.carSetMealCardResDtoList = carSetMealCardResDtoList;
    }

    public String getCiExpireTime() {
        return ciExpireTime;
    }

    public void setCiExpireTime(String ciExpireTime) {
        this.ciExpireTime = ciExpireTime;
    }

    public int getConsumptionRecordFrequency() {
        return consumptionRecordFrequency;
    }

    public void setConsumptionRecordFrequency(int consumptionRecordFrequency) {
        this.consumptionRecordFrequency = consumptionRecordFrequency;
    }

    public String getCtiExpireTime() {
        return ctiExpireTime;
    }

    public void setCtiExpireTime(String ctiExpireTime) {
        this.ctiExpireTime = ctiExpireTime;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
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

    public String getInsuranceCompany() {
        return insuranceCompany;
    }

    public void setInsuranceCompany(String insuranceCompany) {
        this.insuranceCompany = insuranceCompany;
    }

    public int getInsuranceFrequency() {
        return insuranceFrequency;
    }

    public void setInsuranceFrequency(int insuranceFrequency) {
        this.insuranceFrequency = insuranceFrequency;
    }

    public String getLastInsuranceTime() {
        return lastInsuranceTime;
    }

    public void setLastInsuranceTime(String lastInsuranceTime) {
        this.lastInsuranceTime = lastInsuranceTime;
    }

    public int getLatelyReachStoreMileage() {
        return latelyReachStoreMileage;
    }

    public void setLatelyReachStoreMileage(int latelyReachStoreMileage) {
        this.latelyReachStoreMileage = latelyReachStoreMileage;
    }

    public float getLatelySpendMoney() {
        return latelySpendMoney;
    }

    public void setLatelySpendMoney(float latelySpendMoney) {
        this.latelySpendMoney = latelySpendMoney;
    }

    public String getLatelyTime() {
        return latelyTime;
    }

    public void setLatelyTime(String latelyTime) {
        this.latelyTime = latelyTime;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    public int getNextMaintainMileage() {
        return nextMaintainMileage;
    }

    public void setNextMaintainMileage(int nextMaintainMileage) {
        this.nextMaintainMileage = nextMaintainMileage;
    }

    public String getNextMaintainTime() {
        return nextMaintainTime;
    }

    public void setNextMaintainTime(String nextMaintainTime) {
        this.nextMaintainTime = nextMaintainTime;
    }

    public int getQualifiedNumber() {
        return qualifiedNumber;
    }

    public void setQualifiedNumber(int qualifiedNumber) {
        this.qualifiedNumber = qualifiedNumber;
    }

    public List<RespCustomerCarRemind> getServerRemindResDtoList() {
        return serverRemindResDtoList;
    }

    public void setServerRemindResDtoList(List<RespCustomerCarRemind> serverRemindResDtoList) {
        this.serverRemindResDtoList = serverRemindResDtoList;
    }

    public int getUnqualifiedNumber() {
        return unqualifiedNumber;
    }

    public void setUnqualifiedNumber(int unqualifiedNumber) {
        this.unqualifiedNumber = unqualifiedNumber;
    }
}
