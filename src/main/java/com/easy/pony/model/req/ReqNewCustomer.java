/*
 * Serializable request describing one customer: contact and address details, identity document,
 * account balance, birthday, sex, source, type and an exclusive consultant. Every numeric field
 * except customerSex is boxed, so it can stay null until set; customerSex is a primitive int and
 * reads 0 when never set. Accessors only store and return values, without validation.
 */
package com.easy.pony.model.req;

import java.io.Serializable;

public class ReqNewCustomer implements Serializable {
    private String address;// 地址
    private String certificatesCode;// 证件号码
    private String certificatesType;// 证件类型
    /**
     * A boxed Float, so an unset balance is null rather than 0.0. A float also keeps only about
     * seven significant digits, so balances of 16777216 or more lose their cents.
     */
    private Float customerAccountMoney;// 账户余额
    /**
     * A boxed Long, null until set; nothing here fixes its unit or checks its range.
     */
    private Long customerBirthday;// 顾客生日
    private String customerName;// 顾客名字
    private String customerOrganizationName;// 企业名称
    /**
     * The only primitive numeric field, so a request that never sets sex still carries 0.
     */
    private int customerSex;// 顾客性别
    private String customerSource;// 顾客来源
    private String customerTelephone;// 手机号
    /**
     * A boxed Integer, null until set.
     */
    private Integer customerType;// 顾客类型
    /**
     * The consultant's id and name are stored separately and nothing keeps them in step; setting
     * one leaves the other unchanged.
     */
    private Integer exclusiveConsultantStaffId;// 专属顾问
    private String exclusiveConsultantStaffName;
    /**
     * A boxed Integer, so it reads null until setId is called, which lets a receiver tell a
     * request without an id from one carrying id 0.
     */
    private Integer id;// 客户ID
    private String location;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCertificatesCode() {
        return certificatesCode;
    }

    public void setCertificatesCode(String certificatesCode) {
        this.certificatesCode = certificatesCode;
    }

    public String getCertificatesType() {
        return certificatesType;
    }

    public void setCertificatesType(String certificatesType) {
        this.certificatesType = certificatesType;
    }

    public Float getCustomerAccountMoney() {
        return customerAccountMoney;
    }

    public void setCustomerAccountMoney(Float customerAccountMoney) {
        this.customerAccountMoney = customerAccountMoney;
    }

    public Long getCustomerBirthday() {
        return customerBirthday;
    }

    public void setCustomerBirthday(Long customerBirthday) {
        this.customerBirthday = customerBirthday;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerOrganizationName() {
        return customerOrganizationName;
    }

    public void setCustomerOrganizationName(String customerOrganizationName) {
        this.customerOrganizationName = customerOrganizationName;
    }

    public int getCustomerSex() {
        return customerSex;
    }

    public void setCustomerSex(int customerSex) {
        this.customerSex = customerSex;
    }

    public String getCustomerSource() {
        return customerSource;
    }

    public void setCustomerSource(String customerSource) {
        this.customerSource = customerSource;
    }

    public String getCustomerTelephone() {
        return customerTelephone;
    }

    public void setCustomerTelephone(String customerTelephone) {
        this.customerTelephone = customerTelephone;
    }

    public Integer getCustomerType() {
        return customerType;
    }

    public void setCustomerType(Integer customerType) {
        this.customerType = customerType;
    }

    public Integer getExclusiveConsultantStaffId() {
        return exclusiveConsultantStaffId;
    }

    public void setExclusiveConsultantStaffId(Integer exclusiveConsultantStaffId) {
        this.exclusiveConsultantStaffId = exclusiveConsultantStaffId;
    }

    public String getExclusiveConsultantStaffName() {
        return exclusiveConsultantStaffName;
    }

    public void setExclusiveConsultantStaffName(String exclusiveConsultantStaffName) {
        this.exclusiveConsultantStaffName = exclusiveConsultantStaffName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
