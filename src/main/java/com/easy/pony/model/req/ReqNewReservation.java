/*
 * Describes a reservation for a customer's car in a serializable bean: the content text, a time,
 * and the customer, car and plate details. The customer and car ids are boxed and may be null.
 * appointmentTime and customerSex are primitives, so they read 0 when unset.
 */
package com.easy.pony.model.req;

import java.io.Serializable;

public class ReqNewReservation implements Serializable {
    /**
     * Free text with no length or content check in this class.
     */
    private String appointmentContent;
    /**
     * Primitive long, unlike the boxed Long times in the other requests, so it can never be null
     * and reads 0 when the caller sets nothing.
     */
    private long appointmentTime;
    /**
     * Nullable, so a reservation may name no car at all.
     */
    private Integer carId;
    private Integer customerId;
    private String customerName;
    private int customerSex;
    private String customerTelephone;
    private String licensePlateNumber;

    public String getAppointmentContent() {
        return appointmentContent;
    }

    public void setAppointmentContent(String appointmentContent) {
        this.appointmentContent = appointmentContent;
    }

    public long getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(long appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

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

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getCustomerSex() {
        return customerSex;
    }

    public void setCustomerSex(int customerSex) {
        this.customerSex = customerSex;
    }

    public String getCustomerTelephone() {
        return customerTelephone;
    }

    public void setCustomerTelephone(String customerTelephone) {
        this.customerTelephone = customerTelephone;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }
}
