/*
 * Gathers what is needed to create a store in a serializable bean. It holds names, hours, region
 * codes, an address, position strings, reception phone lines, the person in charge, an operation
 * type code and a list of business licence strings. Only operationType is primitive and reads 0
 * when unset. Every other field starts null, and none of them is parsed or checked here.
 */
package com.easy.pony.model.req;

import java.io.Serializable;
import java.util.List;

public class ReqNewStore implements Serializable {
    /**
     * Free text; this class applies no time format to it.
     */
    private String businessHours;
    /**
     * Region codes are kept as strings, like cityCode and districtCode, with no lookup or check.
     */
    private String provinceCode;
    private String cityCode;
    private String districtCode;
    private String storeAddress;
    /**
     * Kept by reference: the setter stores the caller's list and the getter returns that same
     * list.
     */
    private List<String> businessLicense;
    /**
     * Kept as a String like lng, so no numeric parsing or range check happens in this class.
     */
    private String lag;
    private String lng;
    /**
     * Primitive int code with no range check; an unset request carries 0.
     */
    private int operationType;
    /**
     * Set separately from personChargeTelephone and postName; nothing links the three.
     */
    private String personChargeName;
    private String personChargeTelephone;
    private String postName;
    /**
     * The field name is used as it stands by its getter and setter below.
     */
    private String receptionCellphoneNumbe;
    /**
     * Kept apart from receptionFixedLine, so the two parts are set and read independently.
     */
    private String receptionFixedLineCode;
    private String receptionFixedLine;
    /**
     * Stored independently of storeName, with no length check.
     */
    private String storeAbbreviation;
    private String storeName;
    private String streetInfo;

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public List<String> getBusinessLicense() {
        return businessLicense;
    }

    public void setBusinessLicense(List<String> businessLicense) {
        this.businessLicense = businessLicense;
    }

    public String getLag() {
        return lag;
    }

    public void setLag(String lag) {
        this.lag = lag;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public String getPersonChargeName() {
        return personChargeName;
    }

    public void setPersonChargeName(String personChargeName) {
        this.personChargeName = personChargeName;
    }

    public String getPersonChargeTelephone() {
        return personChargeTelephone;
    }

    public void setPersonChargeTelephone(String personChargeTelephone) {
        this.personChargeTelephone = personChargeTelephone;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getReceptionCellphoneNumbe() {
        return receptionCellphoneNumbe;
    }

    public void setReceptionCellphoneNumbe(String receptionCellphoneNumbe) {
        this.receptionCellphoneNumbe = receptionCellphoneNumbe;
    }

    public String getReceptionFixedLineCode() {
        return receptionFixedLineCode;
    }

    public void setReceptionFixedLineCode(String receptionFixedLineCode) {
        this.receptionFixedLineCode = receptionFixedLineCode;
    }

    public String getReceptionFixedLine() {
        return receptionFixedLine;
    }

    public void setReceptionFixedLine(String receptionFixedLine) {
        this.receptionFixedLine = receptionFixedLine;
    }

    public String getStoreAbbreviation() {
        return storeAbbreviation;
    }

    public void setStoreAbbreviation(String storeAbbreviation) {
        this.storeAbbreviation = storeAbbreviation;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStreetInfo() {
        return streetInfo;
    }

    public void setStreetInfo(String streetInfo) {
        this.streetInfo = streetInfo;
    }
}
