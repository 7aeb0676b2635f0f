/*
 * Carries one customer's birthday entry as a Serializable bean with pass-through accessors: the
 * birthday string, picture, name, telephone, a day count and plate strings. Nothing here computes
 * the day count or checks it against the birthday.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespHintBirthdayItem implements Serializable {
    /**
     * Kept as a String and never parsed here, so its format is whatever the producer supplies.
     */
    private String customerBirthday;
    private String customerHeadPortrait;
    private String customerName;
    private String customerTelephone;
    /**
     * Primitive int that reads 0 when unset; it is stored as given, not derived from
     * customerBirthday.
     */
    private int daysRemaining;
    /**
     * Shares its name with the field in RespCustomerItem, but this list holds plain Strings rather
     * than RespCarItem objects. The getter returns the same reference, which is null until set.
     */
    private List<String> licensePlateNumberResDtoList;

    public String getCustomerBirthday() {
        return customerBirthday;
    }

    public void setCustomerBirthday(String customerBirthday) {
        this.customerBirthday = customerBirthday;
    }

    public String getCustomerHeadPortrait() {
        return customerHeadPortrait;
    }

    public void setCustomerHeadPortrait(String customerHeadPortrait) {
        this.customerHeadPortrait = customerHeadPortrait;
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

    public int getDaysRemaining() {
        return daysRemaining;
    }

    public void setDaysRemaining(int daysRemaining) {
        this.daysRemaining = daysRemaining;
    }

    public List<String> getLicensePlateNumberResDtoList() {
        return licensePlateNumberResDtoList;
    }

    public void setLicensePlateNumberResDtoList(List<String> licensePlateNumberResDtoList) {
        this.licensePlateNumberResDtoList = licensePlateNumberResDtoList;
    }
}
