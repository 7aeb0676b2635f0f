/*
 * Holds one customer's full record plus that customer's cars as RespCustomerCar entries, in a
 * serializable bean whose getters and setters read and write fields directly. It has the same
 * customer fields as RespCarCustomer, except that the account balance is a boxed Float and the car
 * list is added. No validation, conversion or derived values happen here.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespCustomerInfo implements Serializable {
    private String address;
    private String certificatesCode;
    /**
     * A String here, while RespCarRepair stores certificatesType as an int, so moving values
     * between the two needs an explicit conversion.
     */
    private String certificatesType;
    /**
     * Boxed Float, so a missing balance can be null, unlike the primitive float in
     * RespCarCustomer; assigning it to a float unboxes it and throws NullPointerException when
     * null.
     */
    private Float customerAccountMoney;
    private String customerBirthday;
    private String customerName;
    private String customerOrganizationName;
    /**
     * Primitive int, 0 when unset; customerType below is an Integer and can be null instead.
     */
    private int customerSex;
    private String customerSource;
    private String customerTelephone;
    private Integer customerType;
    /**
     * Primitive int, 0 when unset, while the paired staff name stays null; nothing keeps the two
     * in step.
     */
    private int exclusiveConsultantStaffId;
    private String exclusiveConsultantStaffName;
    /**
     * Integer, so the id can be null; comparing two ids with == compares Integer references, which
     * differ for equal values outside the cached range -128 to 127, so equals gives the value
     * comparison.
     */
    private Integer id;
    /**
     * The setter stores the given list itself and the getter returns it, so edits are shared with
     * the caller; null until set.
     */
    private List<RespCustomerCar> licensePlateNumbers;
    private String location;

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

    public String getCustomerBirthday() {
        return customerBirthday;
    }

    public void setCustomerBirthday(String customerBirthday) {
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

    public int getExclusiveConsultantStaffId() {
        return exclusiveConsultantStaffId;
    }

    public void setExclusiveConsultantStaffId(int exclusiveConsultantStaffId) {
        this.exclusiveConsultantStaffId = exclusiveConsultantStaffId;
    }

    public String getExclusiveConsultantStaffName() {
        return exclusiveConsultantStaffName;
    }

    public void setExclusiveConsultantStaffName(String exclusiveConsultantStaffName) {
        this.exclusiveConsultantStaffName = exclusiveConsultantStaffName;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public List<RespCustomerCar> getLicensePlateNumbers() {
        return licensePlateNumbers;
    }

    public void setLicensePlateNumbers(List<RespCustomerCar> licensePlateNumbers) {
        this.licensePlateNumbers = licensePlateNumbers;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
