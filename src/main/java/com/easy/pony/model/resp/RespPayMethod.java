/*
 * Describes one payment method offered to the client: an int code, its display name and an int
 * isOptional flag. The class only stores these values and attaches no meaning to the code or the
 * flag.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespPayMethod implements Serializable {

    private int    paymentMethodCode;
    private String paymentMethod;
    private int    isOptional;

    public int getPaymentMethodCode() {
        return paymentMethodCode;
    }

    public void setPaymentMethodCode(int paymentMethodCode) {
        this.paymentMethodCode = paymentMethodCode;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public int getIsOptional() {
        return isOptional;
    }

    public void setIsOptional(int isOptional) {
        this.isOptional = isOptional;
    }
}
