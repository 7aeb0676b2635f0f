/*
 * A user record: name, phone, staff id, store id and store name, a token string, and settings for
 * the official account, payment and prepaid cards. openPayment and openPrepaidCard are ints,
 * unlike the boolean officialAccountConfigured, so callers compare them against numbers. This
 * class does not define their allowed values.
 */
package com.easy.pony.model;

import java.io.Serializable;

public class UserEntity implements Serializable {
    private String name;
    private String officialAccountPicture;
    /**
     * Kept as given; nothing here limits it to 0 or 1.
     */
    private int openPayment;
    private String phone;
    private int staffId;
    private int storeId;
    private String storeName;
    private String token;
    /**
     * A true boolean, so its getter is named isOfficialAccountConfigured rather than get….
     */
    private boolean officialAccountConfigured;
    /**
     * An int setting like openPayment, stored without any range check.
     */
    private int openPrepaidCard;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOfficialAccountPicture() {
        return officialAccountPicture;
    }

    public void setOfficialAccountPicture(String officialAccountPicture) {
        this.officialAccountPicture = officialAccountPicture;
    }

    public int getOpenPayment() {
        return openPayment;
    }

    public void setOpenPayment(int openPayment) {
        this.openPayment = openPayment;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getStaffId() {
        return staffId;
    }

    public void setStaffId(int staffId) {
        this.staffId = staffId;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isOfficialAccountConfigured() {
        return officialAccountConfigured;
    }

    public void setOfficialAccountConfigured(boolean officialAccountConfigured) {
        this.officialAccountConfigured = officialAccountConfigured;
    }

    public int getOpenPrepaidCard() {
        return openPrepaidCard;
    }

    public void setOpenPrepaidCard(int openPrepaidCard) {
        this.openPrepaidCard = openPrepaidCard;
    }
}
