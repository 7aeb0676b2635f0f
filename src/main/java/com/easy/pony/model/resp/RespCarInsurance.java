/*
 * Holds a car's insurance record: a boxed id and car id, the insurer name, four expiry times and
 * two order numbers. All are plain fields with direct accessors.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

/**
 * 车辆详情----车辆的保险信息
 */
public class RespCarInsurance implements Serializable {
    /**
     * Integer rather than int, so id and carId can be null, which lets a record without an id be
     * told apart from id 0; unboxing a null into an int throws NullPointerException.
     */
    private Integer id;
    private Integer carId;
    private String insuranceCompany;
    /**
     * Expiry times are Strings, so their format depends entirely on whatever sets them, and no
     * date comparison is done here.
     */
    private String ctiExpireTime;
    private String ciExpireTime;
    private String yiExpireTime;
    private String dlExpireTime;
    /**
     * Order numbers are Strings, so leading zeros and non-digit characters are kept exactly as
     * given.
     */
    private String ciOrderNumber;
    private String ctiOrderNumber;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCarId() {
        return carId;
    }

    public void setCarId(Integer carId) {
        this.carId = carId;
    }

    public String getInsuranceCompany() {
        return insuranceCompany;
    }

    public void setInsuranceCompany(String insuranceCompany) {
        this.insuranceCompany = insuranceCompany;
    }

    public String getCtiExpireTime() {
        return ctiExpireTime;
    }

    public void setCtiExpireTime(String ctiExpireTime) {
        this.ctiExpireTime = ctiExpireTime;
    }

    public String getCiExpireTime() {
        return ciExpireTime;
    }

    public void setCiExpireTime(String ciExpireTime) {
        this.ciExpireTime = ciExpireTime;
    }

    public String getYiExpireTime() {
        return yiExpireTime;
    }

    public void setYiExpireTime(String yiExpireTime) {
        this.yiExpireTime = yiExpireTime;
    }

    public String getDlExpireTime() {
        return dlExpireTime;
    }

    public void setDlExpireTime(String dlExpireTime) {
        this.dlExpireTime = dlExpireTime;
    }

    public String getCiOrderNumber() {
        return ciOrderNumber;
    }

    public void setCiOrderNumber(String ciOrderNumber) {
        this.ciOrderNumber = ciOrderNumber;
    }

    public String getCtiOrderNumber() {
        return ctiOrderNumber;
    }

    public void setCtiOrderNumber(String ctiOrderNumber) {
        this.ctiOrderNumber = ctiOrderNumber;
    }
}
