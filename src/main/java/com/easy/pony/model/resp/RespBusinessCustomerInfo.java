/*
 * Holds two int counts, added customers and total customers, each 0 until set and stored exactly
 * as given.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespBusinessCustomerInfo implements Serializable {
    private int addCustomer;
    private int customerNumber;

    public int getAddCustomer() {
        return addCustomer;
    }

    public void setAddCustomer(int addCustomer) {
        this.addCustomer = addCustomer;
    }

    public int getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(int customerNumber) {
        this.customerNumber = customerNumber;
    }
}
