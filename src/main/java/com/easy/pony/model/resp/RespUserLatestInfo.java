/*
 * Holds a user's current store id and name, phone, token, an account picture string and feature
 * settings as a serializable bean. Its getters and setters pass values through unchanged.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespUserLatestInfo implements Serializable {
    private String officialAccountPicture;
    /**
     * openPayment and openPrepaidCard are int codes, not booleans, so callers compare them with
     * numbers. Both are 0 until set.
     */
    private int openPayment;
    private int openPrepaidCard;
    private String phone;
    private int storeId;
    private String storeName;
    /**
     * token is a plain String field of a Serializable object, so it is included wherever this bean
     * is serialized.
     */
    private String token;
    /**
     * As the only boolean here, its getter is named isOfficialAccountConfigured rather than
     * get..., following the JavaBeans convention.
     */
    private boolean officialAccountConfigured;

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

    public int getOpenPrepaidCard() {
        return openPrepaidCard;
    }

    public void setOpenPrepaidCard(int openPrepaidCard) {
        this.openPrepaidCard = openPrepaidCard;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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
}
