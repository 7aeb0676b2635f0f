/*
 * Carries one reservation's customer, vehicle, appointment and state values behind plain getters
 * and setters, with no validation or derived values. Unset fields keep Java defaults: null for the
 * strings and 0 for id and state. Being Serializable, it can pass through Java object
 * serialization together with its string and int fields.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespReservation implements Serializable {

    private int id;
    private String customerName;
    private String customerTelephone;
    private String licensePlateNumber;
    private String carIcon;
    /**
     * Stored as a string and not parsed, so ordering or comparing appointments depends on the text
     * format supplied.
     */
    private String appointmentTime;
    private String appointmentContent;

    /**
     * Any int is accepted, and this class attaches no meaning to particular values.
     */
    private int state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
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

    public String getCarIcon() {
        return carIcon;
    }

    public void setCarIcon(String carIcon) {
        this.carIcon = carIcon;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public String getAppointmentContent() {
        return appointmentContent;
    }

    public void setAppointmentContent(String appointmentContent) {
        this.appointmentContent = appointmentContent;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
