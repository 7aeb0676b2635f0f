/*
 * Carries one customer's details together with a list of RespCarItem entries as a plain
 * Serializable bean. Every getter returns its field and every setter stores its argument with no
 * checks. All fields are object types, so any field left unset reads null.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespCustomerItem implements Serializable {
    private String createTime;
    private String customerHeadPortrait;
    /**
     * Integer rather than int, so a missing id stays null instead of reading as 0.
     */
    private Integer customerId;
    private String customerName;
    private String customerTelephone;
    /**
     * The getter hands back this same list reference, so changes made through it alter this
     * object's contents. It is null until a list is set.
     */
    private List<RespCarItem> licensePlateNumberResDtoList;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCustomerHeadPortrait() {
        return customerHeadPortrait;
    }

    public void setCustomerHeadPortrait(String customerHeadPortrait) {
        this.customerHeadPortrait = customerHeadPortrait;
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

    public String getCustomerTelephone() {
        return customerTelephone;
    }

    public void setCustomerTelephone(String customerTelephone) {
        this.customerTelephone = customerTelephone;
    }

    public List<RespCarItem> getLicensePlateNumberResDtoList() {
        return licensePlateNumberResDtoList;
    }

    public void setLicensePlateNumberResDtoList(List<RespCarItem> licensePlateNumberResDtoList) {
        this.licensePlateNumberResDtoList = licensePlateNumberResDtoList;
    }
}
