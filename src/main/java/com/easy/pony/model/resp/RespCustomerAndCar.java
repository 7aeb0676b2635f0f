/*
 * Wraps a single list of RespCustomerCar entries, each holding an id, a plate number and an
 * optional model. The setter stores the given list itself and the getter returns it, null until
 * set.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespCustomerAndCar implements Serializable {
    private List<RespCustomerCar> licensePlateNumberResDtoList;

    public List<RespCustomerCar> getLicensePlateNumberResDtoList() {
        return licensePlateNumberResDtoList;
    }

    public void setLicensePlateNumberResDtoList(List<RespCustomerCar> licensePlateNumberResDtoList) {
        this.licensePlateNumberResDtoList = licensePlateNumberResDtoList;
    }
}
