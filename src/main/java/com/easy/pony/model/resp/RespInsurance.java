/*
 * Read-only summary of an insurance record: id, plate, customer name, insurance name and creation
 * time.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

/**
 * The class has no setters and no constructor arguments, so only code that writes private fields
 * directly, such as reflection, can fill these fields. Otherwise they read null or 0.
 */
public class RespInsurance implements Serializable {
    private int id;
    private String licensePlateNumber;
    private String customerName;
    private String insuranceName;
    private String createTime;

    public int getId() {
        return id;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getInsuranceName() {
        return insuranceName;
    }

    public String getCreateTime() {
        return createTime;
    }
}
