/*
 * Records one payment with its amount, time and method in a serializable bean of direct getters
 * and setters.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespCreditFlow implements Serializable {
    /**
     * Primitive float, so amounts are rounded to about seven significant digits and read 0.0f when
     * unset.
     */
    private float money;
    private String payBusinessTime;
    private String paymentMethod;

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getPayBusinessTime() {
        return payBusinessTime;
    }

    public void setPayBusinessTime(String payBusinessTime) {
        this.payBusinessTime = payBusinessTime;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
}
