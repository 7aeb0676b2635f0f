/*
 * Holds the car picture, model, customer name and plate for an order as a Serializable bean of
 * four Strings. Each is null until set and returned exactly as stored.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespOrderCar implements Serializable {
    private String carIcon;
    private String carModel;
    private String customerName;
    /**
     * Free text with no format check in this class.
     */
    private String licensePlateNumber;

    public String getCarIcon() {
        return carIcon;
    }

    public void setCarIcon(String carIcon) {
        this.carIcon = carIcon;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }
}
