/*
 * Holds the personal details of one person linked to a car through carId, as a serializable bean
 * of direct getters and setters with no validation.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespCarRepair implements Serializable {
    private String address;
    /**
     * Integer, so it can be null when no car is set; unboxing it into an int would throw
     * NullPointerException.
     */
    private Integer carId;
    private String certificatesNumber;
    /**
     * Primitive int code here, whereas RespCarCustomer and RespCustomerInfo keep certificatesType
     * as a String, so values moving between these classes need an explicit conversion.
     */
    private int certificatesType;
    private Integer id;
    private String name;
    private String region;
    /**
     * Primitive int, 0 when unset; any int is stored as given.
     */
    private int sex;
    private String telephone;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getCarId() {
        return carId;
    }

    public void setCarId(Integer carId) {
        this.carId = carId;
    }

    public String getCertificatesNumber() {
        return certificatesNumber;
    }

    public void setCertificatesNumber(String certificatesNumber) {
        this.certificatesNumber = certificatesNumber;
    }

    public int getCertificatesType() {
        return certificatesType;
    }

    public void setCertificatesType(int certificatesType) {
        this.certificatesType = certificatesType;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
