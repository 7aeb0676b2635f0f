/*
 * Holds a merchant's profile as a Serializable bean: name, id, contact person and phone, and a
 * license image list. The address is split into province, city and district codes plus street and
 * detail text. Accessors store and return values unchanged, so the three codes are not checked
 * against each other here.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespMerchantInfo implements Serializable {
    private String addrDetail;
    /**
     * List of Strings returned by reference; it is null until set.
     */
    private List<String> businessLicense;
    private String cityCode;
    private String districtCode;
    /**
     * Integer, so null means no id rather than 0.
     */
    private Integer id;
    private String leadingCadreName;
    private String leadingCadrePhone;
    private String merchantsName;
    /**
     * The codes are Strings, which keeps any leading zeros; converting them to int would drop
     * those zeros.
     */
    private String provinceCode;
    private String streetInfo;

    public String getAddrDetail() {
        return addrDetail;
    }

    public void setAddrDetail(String addrDetail) {
        this.addrDetail = addrDetail;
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

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLeadingCadreName() {
        return leadingCadreName;
    }

    public void setLeadingCadreName(String leadingCadreName) {
        this.leadingCadreName = leadingCadreName;
    }

    public String getLeadingCadrePhone() {
        return leadingCadrePhone;
    }

    public void setLeadingCadrePhone(String leadingCadrePhone) {
        this.leadingCadrePhone = leadingCadrePhone;
    }

    public String getMerchantsName() {
        return merchantsName;
    }

    public void setMerchantsName(String merchantsName) {
        this.merchantsName = merchantsName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getStreetInfo() {
        return streetInfo;
    }

    public void setStreetInfo(String streetInfo) {
        this.streetInfo = streetInfo;
    }
}
