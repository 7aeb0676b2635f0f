/*
 * Holds only a customer id and a car id, both Integer so either can be null when not set; getters
 * and setters pass them through unchanged.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespCustomer implements Serializable {
    private Integer carId;
    private Integer customerId;

    public Integer getCarId() {
        return carId;
    }

    public void setCarId(Integer carId) {
        this.carId = carId;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }
}
