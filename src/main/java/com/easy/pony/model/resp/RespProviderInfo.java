/*
 * Describes one supplier as a serializable bean: its name, address, contact person and phone, bank
 * account details, business scope, remarks, a settlement mode code and an arrears amount. Each
 * getter and setter passes its field through unchanged.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespProviderInfo implements Serializable {
    private String address;
    /**
     * arrearsMoney is a primitive float, so a missing value reads as 0.0 and cannot be told apart
     * from a real zero balance.
     */
    private float arrearsMoney;
    private String bankAccountName;
    private String bankCardNumber;
    private String businessScope;
    private String contactsName;
    private String contactsTelephone;
    /**
     * id is a boxed Integer and stays null until set, which lets a bean with no id be told apart
     * from one with id 0. Assigning a null getId() to an int throws NullPointerException.
     */
    private Integer id;
    private String openAccountBank;
    private String remarks;
    /**
     * settlementMode is a bare int code with no range check, and it is 0 until set.
     */
    private int settlementMode;
    private String supplierName;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public float getArrearsMoney() {
        return arrearsMoney;
    }

    public void setArrearsMoney(float arrearsMoney) {
        this.arrearsMoney = arrearsMoney;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public void setBankCardNumber(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
    }

    public String getBusinessScope() {
        return businessScope;
    }

    public void setBusinessScope(String businessScope) {
        this.businessScope = businessScope;
    }

    public String getContactsName() {
        return contactsName;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public String getContactsTelephone() {
        return contactsTelephone;
    }

    public void setContactsTelephone(String contactsTelephone) {
        this.contactsTelephone = contactsTelephone;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getOpenAccountBank() {
        return openAccountBank;
    }

    public void setOpenAccountBank(String openAccountBank) {
        this.openAccountBank = openAccountBank;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getSettlementMode() {
        return settlementMode;
    }

    public void setSettlementMode(int settlementMode) {
        this.settlementMode = settlementMode;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }
}
