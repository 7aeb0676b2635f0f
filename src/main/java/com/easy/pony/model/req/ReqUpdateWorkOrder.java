/*
 * Holds the editable fields of a work order for an update request. It covers mileage and oil
 * readings, timestamps, car and customer links, consultant, insurance and claim details, photo
 * references and the order type. Timestamps and link ids are boxed (Long, Integer) and can be
 * null. Mileage, oil reading, id and type are primitive ints that read 0 when unset. The bean does
 * no validation or conversion, and its picture list is kept by reference, so the caller and this
 * object share it.
 */
package com.easy.pony.model.req;

import java.io.Serializable;
import java.util.List;

public class ReqUpdateWorkOrder implements Serializable {
    /**
     * Primitive int, so an unset reading is 0; no check keeps it below nextMaintainMileage.
     */
    private int currentMileage;
    /**
     * entryFactoryTime, estimateDeliveryTime and nextMaintainTime are nullable Longs; no ordering
     * between them is checked, so a delivery time earlier than entry is stored as given.
     */
    private Long entryFactoryTime;
    private Long estimateDeliveryTime;
    private int nextMaintainMileage;
    /**
     * Nullable Integer, so an order update can leave the car link unset instead of sending 0.
     */
    private Integer carId;
    /**
     * The setter keeps the caller's list and the getter returns that same list, so edits to it
     * from either side are visible here; null until set.
     */
    private List<String> carPictures;
    private String customerEnjoin;
    /**
     * customerId and customerName, and likewise exclusiveConsultantStaffId and
     * exclusiveConsultantName, are separate values with no cross-check, so a mismatched pair is
     * stored as is.
     */
    private Integer customerId;
    private String customerName;
    private String exclusiveConsultantName;
    private Integer exclusiveConsultantStaffId;
    /**
     * Primitive int, unlike the boxed carId and customerId above, so an omitted id becomes 0
     * rather than null.
     */
    private int id;
    private String insuranceCompany;
    private Long nextMaintainTime;
    /**
     * Plain int with no range applied; it reads 0 when unset.
     */
    private int oilMeterReading;
    private String settlementClaimsOrderNumber;
    /**
     * An int code with no allowed set checked here; it defaults to 0.
     */
    private int workOrderType;

    public int getCurrentMileage() {
        return currentMileage;
    }

    public void setCurrentMileage(int currentMileage) {
        this.currentMileage = currentMileage;
    }

    public Long getEntryFactoryTime() {
        return entryFactoryTime;
    }

    public void setEntryFactoryTime(Long entryFactoryTime) {
        this.entryFactoryTime = entryFactoryTime;
    }

    public Long getEstimateDeliveryTime() {
        return estimateDeliveryTime;
    }

    public void setEstimateDeliveryTime(Long estimateDeliveryTime) {
        this.estimateDeliveryTime = estimateDeliveryTime;
    }

    public int getNextMaintainMileage() {
        return nextMaintainMileage;
    }

    public void setNextMaintainMileage(int nextMaintainMileage) {
        this.nextMaintainMileage = nextMaintainMileage;
    }

    public Integer getCarId() {
        return carId;
    }

    public void setCarId(Integer carId) {
        this.carId = carId;
    }

    public List<String> getCarPictures() {
        return carPictures;
    }

    public void setCarPictures(List<String> carPictures) {
        this.carPictures = carPictures;
    }

    public String getCustomerEnjoin() {
        return customerEnjoin;
    }

    public void setCustomerEnjoin(String customerEnjoin) {
        this.customerEnjoin = customerEnjoin;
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

    public String getExclusiveConsultantName() {
        return exclusiveConsultantName;
    }

    public void setExclusiveConsultantName(String exclusiveConsultantName) {
        this.exclusiveConsultantName = exclusiveConsultantName;
    }

    public Integer getExclusiveConsultantStaffId() {
        return exclusiveConsultantStaffId;
    }

    public void setExclusiveConsultantStaffId(Integer exclusiveConsultantStaffId) {
        this.exclusiveConsultantStaffId = exclusiveConsultantStaffId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInsuranceCompany() {
        return insuranceCompany;
    }

    public void setInsuranceCompany(String insuranceCompany) {
        this.insuranceCompany = insuranceCompany;
    }

    public Long getNextMaintainTime() {
        return nextMaintainTime;
    }

    public void setNextMaintainTime(Long nextMaintainTime) {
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

    public int getWorkOrderType() {
        return workOrderType;
    }

    public void setWorkOrderType(int workOrderType) {
        this.workOrderType = workOrderType;
    }
}
