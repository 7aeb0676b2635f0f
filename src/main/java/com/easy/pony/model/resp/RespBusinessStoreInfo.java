/*
 * Holds stored value figures as doubles: the amount added, the amount consumed and the stored
 * value total. No relation among them is computed here; for example adding 50 and consuming 20
 * leaves storedValueSum unchanged unless it is set too.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespBusinessStoreInfo implements Serializable {
    private double addStoredValue;
    private double consumption;
    private double storedValueSum;

    public double getAddStoredValue() {
        return addStoredValue;
    }

    public void setAddStoredValue(double addStoredValue) {
        this.addStoredValue = addStoredValue;
    }

    public double getConsumption() {
        return consumption;
    }

    public void setConsumption(double consumption) {
        this.consumption = consumption;
    }

    public double getStoredValueSum() {
        return storedValueSum;
    }

    public void setStoredValueSum(double storedValueSum) {
        this.storedValueSum = storedValueSum;
    }
}
