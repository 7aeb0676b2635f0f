/*
 * Holds the editable fields of a customer record for an update request, as a plain mutable bean.
 * Each field is private and reached only through its matching getter and setter, with no
 * validation, defaults or logic between them. The boxed fields (Integer, Long, String) stay null
 * until set. The primitive customerAccountMoney and customerSex read back as 0 when never set, so
 * for those two an explicit zero and an absent value look the same. Every field type here is
 * serializable, so the whole object can go through Java serialization.
 */
package com.easy.pony.model.req;

import java.io.Serializable;

public class ReqUpdateCustomer implements Serializable {
    /**
     * Boxed Integer, so an unset id reads back as null rather than 0, unlike the int id used by
     * several sibling update requests.
     */
    private Integer id;
    private String address;
    private String certificatesCode;
    private String certificatesType;
    /**
     * A float keeps only about seven significant decimal digits, so an amount such as 12345.67 is
     * held as the nearest binary value and not exactly; it reads 0.0 if never set.
     */
    private float customerAccountMoney;
    /**
     * Nullable Long; this class applies no unit, range or conversion and returns exactly what the
     * caller stored.
     */
    private Long customerBirthday;
    private String customerName;
    private String customerOrganizationName;
    /**
     * Primitive int with no range check here, so any int is accepted and an omitted value reads as
     * 0.
     */
    private int customerSex;
    private String customerSource;
    private String customerTelephone;
    private String customerType;
    /**
     * The consultant's id and name are separate fields that are never cross-checked, so whoever
     * changes one has to keep the other consistent.
     */
    private Integer exclusiveConsultantStaffId;
    private String exclusiveConsultantStaffName;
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

    public float getCustomerAccountMoney() {
        return customerAccountMoney;
    }

    public void setCustomerAccountMoney(float customerAccountMoney) {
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

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerType(String customerType) {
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
