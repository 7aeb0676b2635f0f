/*
 * Holds one car's id, model and plate number; it is the element type of the plate lists in
 * RespCustomerAndCar and RespCustomerInfo.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespCustomerCar implements Serializable {
    private Integer id;
    private String carModel;
    private String licensePlateNumber;

    /**
     * Leaves every field null, for code that fills the bean through its setters.
     */
    public RespCustomerCar() {
    }

    /**
     * Sets only id and plate; carModel stays null until setCarModel is called.
     */
    public RespCustomerCar(Integer id, String licensePlateNumber) {
        this.id = id;
        this.licensePlateNumber = licensePlateNumber;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }
}
