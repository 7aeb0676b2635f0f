/*
 * Gathers a merchant's name, address parts, region codes and business licence strings into a
 * serializable bean. The region codes are strings, and the id is a boxed Integer. Every field
 * starts null because none is primitive or given a starting value.
 */
package com.easy.pony.model.req;

import java.io.Serializable;
import java.util.List;

public class ReqNewMerchant implements Serializable {
    private String addrDetail;
    private String merchantsName;
    private String streetInfo;
    /**
     * Kept by reference: the setter stores the caller's list and the getter returns that same
     * list.
     */
    private List<String> businessLicenses;
    /**
     * Held as text, with no format check; provinceCode and districtCode follow the same pattern.
     */
    private String cityCode;
    private String districtCode;
    /**
     * Boxed, so a request can leave it null; an unset id is null rather than 0.
     */
    private Integer id;
    private String provinceCode;

    public String getAddrDetail() {
        return addrDetail;
    }

    public void setAddrDetail(String addrDetail) {
        this.addrDetail = addrDetail;
    }

    public String getMerchantsName() {
        return merchantsName;
    }

    public void setMerchantsName(String merchantsName) {
        this.merchantsName = merchantsName;
    }

    public String getStreetInfo() {
        return streetInfo;
    }

    public void setStreetInfo(String streetInfo) {
        this.streetInfo = streetInfo;
    }

    public List<String> getBusinessLicenses() {
        return businessLicenses;
    }

    public void setBusinessLicenses(List<String> businessLicenses) {
        this.businessLicenses = businessLicenses;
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

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }
}
