/*
 * Holds one car meal card summary: an int id, a name and an int frequency, each behind a getter
 * and setter with no logic. Unset ints read as 0 and the name as null.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespCustomerCarMealCard implements Serializable {
    private int carSetMealCardId;
    private String setMealCardName;
    private int setMealCardFrequency;

    public int getCarSetMealCardId() {
        return carSetMealCardId;
    }

    public void setCarSetMealCardId(int carSetMealCardId) {
        this.carSetMealCardId = carSetMealCardId;
    }

    public int getSetMealCardFrequency() {
        return setMealCardFrequency;
    }

    public void setSetMealCardFrequency(int setMealCardFrequency) {
        this.setMealCardFrequency = setMealCardFrequency;
    }

    public String getSetMealCardName() {
        return setMealCardName;
    }

    public void setSetMealCardName(String setMealCardName) {
        this.setMealCardName = setMealCardName;
    }
}
