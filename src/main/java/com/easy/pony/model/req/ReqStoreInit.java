/*
 * Holds the data for creating and initialising a store: names, an address given both as province,
 * city and district codes with street text and as a separate full address string, coordinates,
 * licence entries, the person in charge, reception phone lines and business hours. Every member is
 * a plain field with a getter and setter. Nothing here derives one field from another, so the
 * codes and storeAddress match only if whoever fills them keeps them matched.
 */
package com.easy.pony.model.req;

import java.io.Serializable;
import java.util.List;

/**
 * 创建门店初始化
 */
public class ReqStoreInit implements Serializable {

    private String storeName;

    private String storeAbbreviation;

    //省
    private String provinceCode;

    //市
    private String cityCode;

    //区
    private String districtCode;


    private String streetInfo;

    /**
     * Not initialised, so getBusinessLicense returns null until a list is set; the setter stores
     * the caller's list reference as given.
     */
    private List<String> businessLicense;

    /**
     * Both coordinates are held as strings, so no numeric range is checked here; lng and lag are
     * stored and returned exactly as given.
     */
    private String lng;

    private String lag;
    //门店地址
    private String storeAddress;



    private String personChargeName;

    private String personChargeTelephone;

    private String postName;

    /**
     * Business hours are one free-form string; no format is parsed or checked.
     */
    private String businessHours;

    private String receptionFixedLine;

    /**
     * Kept apart from receptionFixedLine and never joined with it in this class.
     */
    private String receptionFixedLineCode;

    /**
     * The field, getter and setter all share this spelling, so a rename must touch all three and
     * every caller.
     */
    private String receptionCellphoneNumbe;

    //店铺部门
    private int departmentId;

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public List<String> getBusinessLicense() {
        return businessLicense;
    }

    public void setBusinessLicense(List<String> businessLicense) {
        this.businessLicense = businessLicense;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * departmentId is a primitive int, so a request without it yields 0 here, not null, and that
     * cannot be told apart from an explicit 0.
     */
    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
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

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getReceptionCellphoneNumbe() {
        return receptionCellphoneNumbe;
    }

    public void setReceptionCellphoneNumbe(String receptionCellphoneNumbe) {
        this.receptionCellphoneNumbe = receptionCellphoneNumbe;
    }

    public String getReceptionFixedLine() {
        return receptionFixedLine;
    }

    public void setReceptionFixedLine(String receptionFixedLine) {
        this.receptionFixedLine = receptionFixedLine;
    }

    public String getReceptionFixedLineCode() {
        return receptionFixedLineCode;
    }

    public void setReceptionFixedLineCode(String receptionFixedLineCode) {
        this.receptionFixedLineCode = receptionFixedLineCode;
    }

    public String getStoreAbbreviation() {
        return storeAbbreviation;
    }

    public void setStoreAbbreviation(String storeAbbreviation) {
        this.storeAbbreviation = storeAbbreviation;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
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
