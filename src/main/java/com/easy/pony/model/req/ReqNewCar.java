/*
 * Serializable request for creating a car record, holding car details, owner details and a nested
 * ReqNewCarRepair for the person delivering the car for repair. Accessors are plain getters and
 * setters with no checks. The nested object is created with each request, so its getter returns a
 * usable object unless setDeliverRepairPeopleInfoReqDto is given null.
 */
package com.easy.pony.model.req;

import java.io.Serializable;
import java.util.List;

public class ReqNewCar implements Serializable {
    private String carColor;// 车身颜色
    private String carIcon;// 车图标
    private String carModel;// 车型号
    /**
     * Starts null; setCarPictures stores the caller's list reference itself rather than a copy.
     */
    private List<String> carPictures;// 车相片(多张)
    private String carRemarks;// 备注信息
    /**
     * Times are primitive longs, so any time left unset reads 0, and receivers cannot tell it
     * apart from a real value of 0.
     */
    private long certificationTime;// 领证时间
    private String createStore;// 建档门店
    /**
     * A boxed Integer, unlike the other numeric fields, so it stays null until set instead of
     * reading 0; nothing ties it to customerName or customerTelephone.
     */
    private Integer customerId;// 车主ID
    private String customerName;// 车主姓名
    private String customerTelephone;// 车主手机号
    private String engineNumber;// 发动机号
    /**
     * Last and next maintenance times are independent; nothing checks that the next time comes
     * after the last.
     */
    private long lastMaintainTime;// 上次保养时间
    private String licensePlateNumber;// 车牌号
    /**
     * A float keeps about seven significant digits; from 16777216 upward adjacent floats are 1
     * apart, so a price like 16777216.50 cannot keep its cents.
     */
    private float manufacturerGuidancePrice;// 厂商指导价
    private long nextMaintainTime;// 下次保养时间
    private String vinNumber;// 车架号

    /**
     * Created eagerly so callers can fill the nested fields through
     * getDeliverRepairPeopleInfoReqDto without constructing it first.
     */
    private ReqNewCarRepair deliverRepairPeopleInfoReqDto = new ReqNewCarRepair();// 送修人信息

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public String getCarIcon() {
        return carIcon;
    }

    public void setCarIcon(String carIcon) {
        this.carIcon = carIcon;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public List<String> getCarPictures() {
        return carPictures;
    }

    public void setCarPictures(List<String> carPictures) {
        this.carPictures = carPictures;
    }

    public String getCarRemarks() {
        return carRemarks;
    }

    public void setCarRemarks(String carRemarks) {
        this.carRemarks = carRemarks;
    }

    public long getCertificationTime() {
        return certificationTime;
    }

    public void setCertificationTime(long certificationTime) {
        this.certificationTime = certificationTime;
    }

    public String getCreateStore() {
        return createStore;
    }

    public void setCreateStore(String createStore) {
        this.createStore = createStore;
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

    public String getEngineNumber() {
        return engineNumber;
    }

    public void setEngineNumber(String engineNumber) {
        this.engineNumber = engineNumber;
    }

    public long getLastMaintainTime() {
        return lastMaintainTime;
    }

    public void setLastMaintainTime(long lastMaintainTime) {
        this.lastMaintainTime = lastMaintainTime;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    public float getManufacturerGuidancePrice() {
        return manufacturerGuidancePrice;
    }

    public void setManufacturerGuidancePrice(float manufacturerGuidancePrice) {
        this.manufacturerGuidancePrice = manufacturerGuidancePrice;
    }

    public long getNextMaintainTime() {
        return nextMaintainTime;
    }

    public void setNextMaintainTime(long nextMaintainTime) {
        this.nextMaintainTime = nextMaintainTime;
    }

    public String getVinNumber() {
        return vinNumber;
    }

    public void setVinNumber(String vinNumber) {
        this.vinNumber = vinNumber;
    }

    public ReqNewCarRepair getDeliverRepairPeopleInfoReqDto() {
        return deliverRepairPeopleInfoReqDto;
    }

    /**
     * Replaces the nested object; passing null makes the getter return null afterwards.
     */
    public void setDeliverRepairPeopleInfoReqDto(ReqNewCarRepair deliverRepairPeopleInfoReqDto) {
        this.deliverRepairPeopleInfoReqDto = deliverRepairPeopleInfoReqDto;
    }
}
