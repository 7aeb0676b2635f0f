/*
 * Holds a content name, an integer type code and a remaining count as a Serializable bean with
 * plain accessors.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespCustomerMealCardInfoItem implements Serializable {
    private String contentName;
    /**
     * These are primitive ints, so when never set contentType and surplusNumber read 0 rather than
     * null, and an unset value can't be told apart from a real 0.
     */
    private int contentType;
    private int surplusNumber;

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

    public int getSurplusNumber() {
        return surplusNumber;
    }

    public void setSurplusNumber(int surplusNumber) {
        this.surplusNumber = surplusNumber;
    }
}
