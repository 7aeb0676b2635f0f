/*
 * Holds a content name, a type code, a discount type code and a float discount value as a
 * Serializable bean whose accessors store and return fields unchanged.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespCustomerMemberCardInfoItem implements Serializable {
    private String contentName;
    private int contentType;
    private int discountType;
    /**
     * Stored as given with no range check or rounding, and reads 0.0 if never set.
     */
    private float discount;

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }
}
