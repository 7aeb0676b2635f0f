/*
 * Holds one priced content entry as a serializable bean: an id, name, count, unit price,
 * commission money and an int type code. The two static factories fill only the type code and the
 * id, so the name stays null and every number stays zero until the setters are called.
 */
package com.easy.pony.model.req;

import java.io.Serializable;

public class ReqMealDiscount implements Serializable {
    /**
     * Starts at 0.0 when never set; the factories below leave it there.
     */
    private double contentCommissionMoney;
    private int contentId;
    private String contentName;
    private int contentNumber;
    private double contentPrice;
    private int contentType;

    public double getContentCommissionMoney() {
        return contentCommissionMoney;
    }

    public void setContentCommissionMoney(double contentCommissionMoney) {
        this.contentCommissionMoney = contentCommissionMoney;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public int getContentNumber() {
        return contentNumber;
    }

    public void setContentNumber(int contentNumber) {
        this.contentNumber = contentNumber;
    }

    public double getContentPrice() {
        return contentPrice;
    }

    public void setContentPrice(double contentPrice) {
        this.contentPrice = contentPrice;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /**
     * Returns a new entry with type code 1 and the given id; callers must still set price, count
     * and name themselves.
     */
    public static ReqMealDiscount createProjectDiscount(int projectId) {
        ReqMealDiscount req = new ReqMealDiscount();
        req.setContentType(1);
        req.setContentId(projectId);
        return req;
    }

    /**
     * Differs from createProjectDiscount only in the type code, which is 0 here.
     */
    public static ReqMealDiscount createPartDiscount(int partId) {
        ReqMealDiscount req = new ReqMealDiscount();
        req.setContentType(0);
        req.setContentId(partId);
        return req;
    }
}
