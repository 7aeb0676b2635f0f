/*
 * Carries a vehicle's insurance and inspection dates: a company name, a record id, and, for each
 * of compulsory and commercial insurance, an expiry time with a policy number, plus the
 * annual-inspection and maintenance due times. All fields use wrapper or reference types, so each
 * can be null to mean not supplied.
 */
package com.easy.pony.model.req;

import java.io.Serializable;

public class ReqUpdateInsurance implements Serializable {
    private String insuranceCompany;

    /**
     * Integer, so null can mark a record that has no id yet; this class does not decide whether
     * that means insert or update.
     */
    private Integer id;

    // 交强险到期日
    private Long ciExpireTime;

    // 交强险 保单号
    private String ciOrderNumber;

    // 商业险到期日
    private Long ctiExpireTime;

    // 商业险保单号
    private String ctiOrderNumber;

    // 年审日
    private Long dlExpireTime;

    // 养护到期
    private Long yiExpireTime;


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getInsuranceCompany() {
        return insuranceCompany;
    }

    public void setInsuranceCompany(String insuranceCompany) {
        this.insuranceCompany = insuranceCompany;
    }

    /**
     * The four times are Long values whose unit this class does not fix; they are stored and
     * returned unchanged.
     */
    public Long getCiExpireTime() {
        return ciExpireTime;
    }

    public void setCiExpireTime(Long ciExpireTime) {
        this.ciExpireTime = ciExpireTime;
    }

    public String getCiOrderNumber() {
        return ciOrderNumber;
    }

    public void setCiOrderNumber(String ciOrderNumber) {
        this.ciOrderNumber = ciOrderNumber;
    }

    public Long getCtiExpireTime() {
        return ctiExpireTime;
    }

    public void setCtiExpireTime(Long ctiExpireTime) {
        this.ctiExpireTime = ctiExpireTime;
    }

    public String getCtiOrderNumber() {
        return ctiOrderNumber;
    }

    public void setCtiOrderNumber(String ctiOrderNumber) {
        this.ctiOrderNumber = ctiOrderNumber;
    }

    public Long getDlExpireTime() {
        return dlExpireTime;
    }

    public void setDlExpireTime(Long dlExpireTime) {
        this.dlExpireTime = dlExpireTime;
    }

    public Long getYiExpireTime() {
        return yiExpireTime;
    }

    public void setYiExpireTime(Long yiExpireTime) {
        this.yiExpireTime = yiExpireTime;
    }
}
