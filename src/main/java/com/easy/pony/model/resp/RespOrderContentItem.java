/*
 * Carries one line of an order's content as returned to the client: its identity, name, quantity
 * and type, its price figures, the staff assigned to it and the card discounts it can take. It
 * holds no logic, since each accessor reads or writes one field directly. Any relation between
 * unitPrice, contentNumber, discount and receivable therefore comes from whoever fills the object.
 * The discount options are kept as RespPartOrProjectInfoDiscount entries, each of which has its
 * own isSelect flag and can render itself through getDesc.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespOrderContentItem implements Serializable {

    /**
     * contentId, contentNumber and contentType are primitive ints, so an unset value reads as 0
     * rather than null; the class attaches no meaning to contentType codes.
     */
    private int contentId;
    private String contentName;
    private int contentNumber;
    private int contentType;
    /**
     * Item-level discount kept as a double; it is stored apart from the per-card discount list and
     * is never recomputed from it.
     */
    private double discount;
    /**
     * Per-card discount options for this line. The field starts as null, and the setter keeps the
     * caller's list reference as is, so later changes to that list show through the getter.
     */
    private List<RespPartOrProjectInfoDiscount> projectPartsDiscountInfoResDtoList;

    // 是否是套卡
    private int isSetMealCard;

    // 销售员
    private String saleStaffId;
    private String saleStaffName;
    /**
     * Commission amounts are boxed Double, unlike the primitive price fields, so they can be null
     * when no commission was returned; unboxing a null into a double throws NullPointerException.
     */
    private Double saleStaffCommissionMoney;

    // 施工员
    private String constructionStaffId;
    private String constructionStaffName;
    private Double constructionStaffCommissionMoney;

    // 质检员
    private String qualityTestingStaffId;
    /**
     * The quality-testing staff has only an id and a name, with no commission amount beside them.
     */
    private String qualityTestingStaffName;

    /**
     * receivable and unitPrice are doubles and workHours is a float; all three default to 0 when
     * not set.
     */
    private double receivable;
    private double unitPrice;
    private float  workHours;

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

    public int getIsSetMealCard() {
        return isSetMealCard;
    }

    public void setIsSetMealCard(int isSetMealCard) {
        this.isSetMealCard = isSetMealCard;
    }

    public String getSaleStaffId() {
        return saleStaffId;
    }

    public void setSaleStaffId(String saleStaffId) {
        this.saleStaffId = saleStaffId;
    }

    public String getSaleStaffName() {
        return saleStaffName;
    }

    public void setSaleStaffName(String saleStaffName) {
        this.saleStaffName = saleStaffName;
    }

    public Double getSaleStaffCommissionMoney() {
        return saleStaffCommissionMoney;
    }

    public void setSaleStaffCommissionMoney(Double saleStaffCommissionMoney) {
        this.saleStaffCommissionMoney = saleStaffCommissionMoney;
    }

    public String getConstructionStaffId() {
        return constructionStaffId;
    }

    public void setConstructionStaffId(String constructionStaffId) {
        this.constructionStaffId = constructionStaffId;
    }

    public String getConstructionStaffName() {
        return constructionStaffName;
    }

    public void setConstructionStaffName(String constructionStaffName) {
        this.constructionStaffName = constructionStaffName;
    }

    public Double getConstructionStaffCommissionMoney() {
        return constructionStaffCommissionMoney;
    }

    public void setConstructionStaffCommissionMoney(Double constructionStaffCommissionMoney) {
        this.constructionStaffCommissionMoney = constructionStaffCommissionMoney;
    }

    public String getQualityTestingStaffId() {
        return qualityTestingStaffId;
    }

    public void setQualityTestingStaffId(String qualityTestingStaffId) {
        this.qualityTestingStaffId = qualityTestingStaffId;
    }

    public String getQualityTestingStaffName() {
        return qualityTestingStaffName;
    }

    public void setQualityTestingStaffName(String qualityTestingStaffName) {
        this.qualityTestingStaffName = qualityTestingStaffName;
    }

    public double getReceivable() {
        return receivable;
    }

    public void setReceivable(double receivable) {
        this.receivable = receivable;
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
