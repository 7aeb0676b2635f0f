/*
 * Holds the editable details of one car in a serializable bean. It covers brand, model, colour,
 * icon, pictures, remarks, engine and VIN numbers, plate, a guidance price, the owning customer
 * and the creating store. id and customerId are boxed and may be null, and certificationTime is a
 * nullable Long. manufacturerGuidancePrice is a primitive float that reads 0.0 when unset.
 */
package com.easy.pony.model.req;

import java.io.Serializable;
import java.util.List;

public class ReqUpdateCar implements Serializable {
    private String carBrand;
    private String carColor;
    /**
     * Plain string, set independently of carPictures.
     */
    private String carIcon;
    private String carModel;
    /**
     * Kept by reference: the setter stores the caller's list and the getter returns that same
     * list.
     */
    private List<String> carPictures;
    private String carRemarks;
    /**
     * Boxed Long, null until set; this class does not fix its unit.
     */
    private Long certificationTime;
    /**
     * A String, not an id number, so any text or null is accepted.
     */
    private String createStore;
    /**
     * Set separately from customerName and customerTelephone, so the three are not checked against
     * each other here.
     */
    private Integer customerId;
    private String customerName;
    private String customerTelephone;
    private String engineNumber;
    /**
     * Boxed Integer, null until setId is called.
     */
    private Integer id;
    private String licensePlateNumber;
    /**
     * Float, so only about seven significant digits are exact; unset reads 0.0.
     */
    private float manufacturerGuidancePrice;
    /**
     * Plain text; no length or character check happens in this class.
     */
    private String vinNumber;

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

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

    public Long getCertificationTime() {
        return certificationTime;
    }

    public void setCertificationTime(Long certificationTime) {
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

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public String getVinNumber() {
        return vinNumber;
    }

    public void setVinNumber(String vinNumber) {
        this.vinNumber = vinNumber;
    }
}
