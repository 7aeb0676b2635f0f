/*
 * Describes one part or project line as a Serializable bean. It holds a card type, content id,
 * name, count, type code, discount type, unit price, discounted price, discount value, work hours
 * and a list of discount entries. Each accessor passes values through, so discountedPrice is never
 * computed from unitPrice and discount here.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespPartOrProjectInfo implements Serializable {
    private int cardType;
    private int contentId;
    private String contentName;
    private int contentNumber;
    private int contentType;
    private int discountType;
    /**
     * discountedPrice, discount and unitPrice are doubles set independently, so they can disagree
     * if a producer sets them inconsistently.
     */
    private double discountedPrice;
    private double discount;
    /**
     * The getter returns this list reference directly, and it is null until set.
     */
    private List<RespPartOrProjectInfoDiscount> projectPartsDiscountInfoResDtoList;
    private double unitPrice;
    /**
     * The only float in the class; it reads 0.0 when unset and widens to double when combined with
     * the double prices.
     */
    private float workHours;

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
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

    public double getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(double discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public List<RespPartOrProjectInfoDiscount> getProjectPartsDiscountInfoResDtoList() {
        return projectPartsDiscountInfoResDtoList;
    }

    public void setProjectPartsDiscountInfoResDtoList(List<RespPartOrProjectInfoDiscount> projectPartsDiscountInfoResDtoList) {
        this.projectPartsDiscountInfoResDtoList = projectPartsDiscountInfoResDtoList;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public float getWorkHours() {
        return workHours;
    }

    public void setWorkHours(float workHours) {
        this.workHours = workHours;
    }
}
