/*
 * Serializable holder of five values that are only stored and read back through plain getters and
 * setters, with no checks and nothing derived from one another. clsProb is an int and prob a
 * double; they are separate fields, so setting one leaves the other as it was.
 */
package com.easy.pony.model;

import java.io.Serializable;

public class CarNumberEntity implements Serializable {
    private String clsName;
    private int clsProb;
    private String detail;
    private double prob;
    private String carNumber;

    public String getClsName() {
        return clsName;
    }

    public void setClsName(String clsName) {
        this.clsName = clsName;
    }

    public int getClsProb() {
        return clsProb;
    }

    public void setClsProb(int clsProb) {
        this.clsProb = clsProb;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public double getProb() {
        return prob;
    }

    public void setProb(double prob) {
        this.prob = prob;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }
}
