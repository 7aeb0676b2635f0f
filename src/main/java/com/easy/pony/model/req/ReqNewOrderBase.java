/*
 * Carries the header data of a new or edited work order as a plain mutable bean: vehicle,
 * customer, consultant, mileage, fuel reading, dates, insurer, order type and a list of picture
 * strings. Every field is read and written only through its paired getter and setter. There is no
 * validation, copying or cross-field check, so callers must supply consistent values themselves.
 * Object-typed fields start as null and the primitive workOrderType starts at 0, which lets a
 * caller tell an unset Integer or Long apart from a real zero.
 */
package com.easy.pony.model.req;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable so instances can go through Java object serialization; that succeeds
 * only if the list given to setCarPictures is itself serializable.
 */
public class ReqNewOrderBase implements Serializable {
    /**
     * Stays null until setId is called, so code reading getId must handle null before unboxing.
     */
    private Integer id;
    private Integer carId;
    /**
     * Stored by reference: setCarPictures keeps the caller's list and getCarPictures returns that
     * same instance, so changes made through either side are visible to the other.
     */
    private List<String> carPictures;
    private Integer currentMileage;
    private String customerEnjoin;
    private Integer customerId;
    private String customerName;
    /**
     * Times are Long rather than long, so an unset time stays null instead of reading as 0.
     */
    private Long entryFactoryTime;
    private Long estimateDeliveryTime;
    private Integer exclusiveConsultantStaffId;
    private String exclusiveConsultantName;
    private String insuranceCompany;
    private Integer nextMaintainMileage;
    private Long nextMaintainTime;
    /**
     * Integer rather than int, so a reading that was never entered is null and is distinct from an
     * empty tank reported as 0.
     */
    private Integer oilMeterReading;
    private String otherInfo;
    /**
     * Primitive int: an order built without calling setWorkOrderType reports 0, the first type in
     * the comment, and this field can never be null.
     */
    private int workOrderType = 0; //开单类型（0-销售工单，1-保险定损工单，2-理赔工单）
    /**
     * Stays null unless set explicitly; the class does not tie it to workOrderType or require it
     * for any type.
     */
    private String settlementClaimsOrderNumber;//结算工单号（结算理赔工单号）
    /**
     * 工单id
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 工单车辆
     */
    public Integer getCarId() {
        return carId;
    }

    public void setCarId(Integer carId) {
        this.carId = carId;
    }

    /**
     * 工单照片
     */
    public List<String> getCarPictures() {
        // Returns the stored list itself, or null if none was ever set.
        return carPictures;
    }

    public void setCarPictures(List<String> carPictures) {
        this.carPictures = carPictures;
    }

    /**
     * 车辆当前里程
     */
    public Integer getCurrentMileage() {
        return currentMileage;
    }

    public void setCurrentMileage(Integer currentMileage) {
        this.currentMileage = currentMileage;
    }

    /**
     * 客户嘱托
     */
    public String getCustomerEnjoin() {
        return customerEnjoin;
    }

    public void setCustomerEnjoin(String customerEnjoin) {
        this.customerEnjoin = customerEnjoin;
    }

    /**
     * 工单客户
     */
    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    /**
     * 工单客户
     */
    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * 车辆入厂时间
     */
    public Long getEntryFactoryTime() {
        return entryFactoryTime;
    }

    public void setEntryFactoryTime(Long entryFactoryTime) {
        this.entryFactoryTime = entryFactoryTime;
    }

    /**
     * 预计交车时间
     */
    public Long getEstimateDeliveryTime() {
        return estimateDeliveryTime;
    }

    public void setEstimateDeliveryTime(Long estimateDeliveryTime) {
        this.estimateDeliveryTime = estimateDeliveryTime;
    }

    /**
     * 专属顾问
     */
    public Integer getExclusiveConsultantStaffId() {
        return exclusiveConsultantStaffId;
    }

    public void setExclusiveConsultantStaffId(Integer exclusiveConsultantStaffId) {
        this.exclusiveConsultantStaffId = exclusiveConsultantStaffId;
    }

    /**
     * 专属顾问
     */
    public String getExclusiveConsultantName() {
        return exclusiveConsultantName;
    }

    public void setExclusiveConsultantName(String exclusiveConsultantName) {
        this.exclusiveConsultantName = exclusiveConsultantName;
    }

    /**
     * 予以交修保险公司
     */
    public String getInsuranceCompany() {
        return insuranceCompany;
    }

    public void setInsuranceCompany(String insuranceCompany) {
        this.insuranceCompany = insuranceCompany;
    }

    /**
     * 下次保养提醒里程
     */
    public Integer getNextMaintainMileage() {
        return nextMaintainMileage;
    }

    public void setNextMaintainMileage(Integer nextMaintainMileage) {
        this.nextMaintainMileage = nextMaintainMileage;
    }

    /**
     * 下次保养提醒时间
     */
    public Long getNextMaintainTime() {
        return nextMaintainTime;
    }

    public void setNextMaintainTime(Long nextMaintainTime) {
        this.nextMaintainTime = nextMaintainTime;
    }

    /**
     * 油表读数(L)
     */
    public Integer getOilMeterReading() {
        return oilMeterReading;
    }

    public void setOilMeterReading(Integer oilMeterReading) {
        this.oilMeterReading = oilMeterReading;
    }

    /**
     * 其他信息
     */
    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    /**
     * Any int is returned as stored, including values outside the three types listed on the field.
     */
    public int getWorkOrderType() {
        return workOrderType;
    }

    /**
     * Stores the value unchecked; no other field changes when the type changes.
     */
    public void setWorkOrderType(int workOrderType) {
        this.workOrderType = workOrderType;
    }

    public String getSettlementClaimsOrderNumber() {
        return settlementClaimsOrderNumber;
    }

    public void setSettlementClaimsOrderNumber(String settlementClaimsOrderNumber) {
        this.settlementClaimsOrderNumber = settlementClaimsOrderNumber;
    }
}
