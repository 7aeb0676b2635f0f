/*
 * Holds the base data of one work order: ids, order number and type, state and payment state
 * codes, customer note, consultant, insurance and claim details, mileage, fuel reading, entry and
 * expected delivery times, a car photo list and next maintenance time and mileage. Order, customer
 * and car ids are boxed Integer and can be null, while the consultant staff id and the readings
 * are int and default to 0. Each field has a plain getter and setter with no checks or derived
 * values.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

/**
 * 工单基本数据
 */
public class RespOrderBase implements Serializable {
    //保险公司
    private String insuranceCompany;
    //客户嘱咐
    private String customerEnjoin;
    //专属顾问
    private String exclusiveConsultantName;
    //工单类型
    private String workOrderType;
    //工单状态
    private int state;
    //付款状态
    private int payState;
    //工单id
    private Integer id;
    //客户id
    private Integer customerId;
    //车辆id
    private Integer carId;

    //专属顾问员工id
    private int exclusiveConsultantStaffId;
    //当前里程
    private int currentMileage;
    //工单号
    private String workOrderNumber;
    //入厂时间
    private String entryFactoryTime;
    //预估交车时间
    private String estimateDeliveryTime;
    //油表读数
    private int oilMeterReading;
    //理赔单号
    private String settlementClaimsOrderNumber;
    //车辆照片
    private List<String> carPicture;
    //下次保养时间
    private String nextMaintainTime;
    //下次保养里程
    private int nextMaintainMileage;

    /**
     * Returns null when no id was set, so an order without one can be told apart from one that has
     * it; unboxing a null, as in int id = getId(), throws NullPointerException.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Photos are a list of strings returned by reference and null until set; their format is not
     * checked.
     */
    public List<String> getCarPicture() {
        return carPicture;
    }

    public void setCarPicture(List<String> carPicture) {
        this.carPicture = carPicture;
    }

    /**
     * Mileage is int, so it cannot hold a fraction and reads 0 when never set.
     */
    public int getCurrentMileage() {
        return currentMileage;
    }

    public void setCurrentMileage(int currentMileage) {
        this.currentMileage = currentMileage;
    }

    public String getCustomerEnjoin() {
        return customerEnjoin;
    }

    public void setCustomerEnjoin(String customerEnjoin) {
        this.customerEnjoin = customerEnjoin;
    }

    /**
     * Entry and delivery times are unparsed strings; nothing here checks that delivery comes after
     * entry.
     */
    public String getEntryFactoryTime() {
        return entryFactoryTime;
    }

    public void setEntryFactoryTime(String entryFactoryTime) {
        this.entryFactoryTime = entryFactoryTime;
    }

    public String getEstimateDeliveryTime() {
        return estimateDeliveryTime;
    }

    public void setEstimateDeliveryTime(String estimateDeliveryTime) {
        this.estimateDeliveryTime = estimateDeliveryTime;
    }

    public String getExclusiveConsultantName() {
        return exclusiveConsultantName;
    }

    public void setExclusiveConsultantName(String exclusiveConsultantName) {
        this.exclusiveConsultantName = exclusiveConsultantName;
    }

    /**
     * Unlike the boxed ids, this staff id is int, so an order with no consultant set reads 0, not
     * null.
     */
    public int getExclusiveConsultantStaffId() {
        return exclusiveConsultantStaffId;
    }

    public void setExclusiveConsultantStaffId(int exclusiveConsultantStaffId) {
        this.exclusiveConsultantStaffId = exclusiveConsultantStaffId;
    }

    public String getInsuranceCompany() {
        return insuranceCompany;
    }

    public void setInsuranceCompany(String insuranceCompany) {
        this.insuranceCompany = insuranceCompany;
    }

    /**
     * Next maintenance mileage is not compared with currentMileage; a value below the current
     * reading is stored as given.
     */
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

    public int getOilMeterReading() {
        return oilMeterReading;
    }

    public void setOilMeterReading(int oilMeterReading) {
        this.oilMeterReading = oilMeterReading;
    }

    public String getSettlementClaimsOrderNumber() {
        return settlementClaimsOrderNumber;
    }

    public void setSettlementClaimsOrderNumber(String settlementClaimsOrderNumber) {
        this.settlementClaimsOrderNumber = settlementClaimsOrderNumber;
    }

    /**
     * State and payState are separate int codes; setting one never changes the other.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getWorkOrderNumber() {
        return workOrderNumber;
    }

    public void setWorkOrderNumber(String workOrderNumber) {
        this.workOrderNumber = workOrderNumber;
    }

    public String getWorkOrderType() {
        return workOrderType;
    }

    public void setWorkOrderType(String workOrderType) {
        this.workOrderType = workOrderType;
    }

    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public Integer getCarId() {
        return carId;
    }

    public void setCarId(Integer carId) {
        this.carId = carId;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }
}
