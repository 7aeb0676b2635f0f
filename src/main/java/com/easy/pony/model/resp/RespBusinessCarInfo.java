/*
 * Holds car figures for a business summary: an int car count and two float values for orders that
 * are and are not ok. Each value is read and written without checks.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespBusinessCarInfo implements Serializable {
    private int carNumber;
    private float orderNoOk;
    private float orderOk;

    public int getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(int carNumber) {
        this.carNumber = carNumber;
    }

    public float getOrderNoOk() {
        return orderNoOk;
    }

    public void setOrderNoOk(float orderNoOk) {
        this.orderNoOk = orderNoOk;
    }

    public float getOrderOk() {
        return orderOk;
    }

    public void setOrderOk(float orderOk) {
        this.orderOk = orderOk;
    }
}
