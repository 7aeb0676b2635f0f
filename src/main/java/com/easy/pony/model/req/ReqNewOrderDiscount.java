/*
 * Describes one part or project line on a work order: quantity, pricing, staff assignments,
 * commission amounts and a list of selectable discount options. contentType separates the two
 * kinds, and createProject and createPart fix it to 1 or 0 at construction. The options in
 * discountList follow a selection convention. getDiscountInfo reads the first entry whose isSelect
 * is 1, changeCustom moves the selection onto the entries with discountType -1 and writes the
 * custom figures into them, and showDiscount reports whether any non-custom option exists. equals
 * and hashCode identify a line only by contentType and contentId, so two lines for the same item
 * but with a different quantity or price count as equal in list lookups and sets.
 */
package com.easy.pony.model.req;

import com.easy.pony.model.resp.RespPartOrProjectInfoDiscount;

import java.io.Serializable;
import java.util.List;

public class ReqNewOrderDiscount implements Serializable {

    /**
     * 配件/项目id
     */
    private int contentId;

    /**
     * 配件/项目名称或编号
     */
    private String contentName;

    /**
     * 数量
     */
    private int contentNumber;

    /**
     * 1-项目 0-配件
     */
    private int contentType;

    /**
     * 折扣（-1:自定义 0:无折扣 0-100）
     */
    private double discount;

    /**
     * 折扣类型（-1:自定义 0:无折扣）
     */
    private int discountType;

    /**
     * 折后价
     */
    private double discountedPrice;

    /**
     * 是否次卡工单
     */
    private int isSetMealCard;

    /**
     * 会员卡id
     */
    private Integer memberCardId;

    /**
     * 质检人id
     */
    private String qualityTestingStaffId;

    /**
     * 质检人
     */
    private String qualityTestingStaffName;

    /**
     * 施工人id
     */
    private String constructionStaffId;

    /**
     * 施工人
     */
    private String constructionStaffName;

    /**
     * 销售人id
     */
    private String saleStaffId;

    /**
     * 销售人
     */
    private String saleStaffName;

    /**
     * 折扣
     */
    private List<RespPartOrProjectInfoDiscount> discountList;

    /**
     * 销售单价
     */
    private double unitPrice;

    /**
     * 销售总工时费
     */
    private float workHours;

    /**
     * 销售总计应收
     */
    private double receivable;

    /**
     * 销售员佣金金额
     */
    private double saleStaffCommissionMoney;

    /**
     * 施工员佣金金额
     */
    private double constructionStaffCommissionMoney;

    /**
     * Leaves contentType at 0, the same value createPart sets, so a caller building a project line
     * this way must set the type afterwards.
     */
    public ReqNewOrderDiscount() {
    }

    /**
     * Used by the two factories at the bottom; the argument is stored without checking that it is
     * 0 or 1.
     */
    public ReqNewOrderDiscount(int contentType) {
        this.contentType = contentType;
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

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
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

    /**
     * Returns the stored list itself; changeCustom later mutates the entries of this same list, so
     * anyone holding it sees the new selection.
     */
    public List<RespPartOrProjectInfoDiscount> getDiscountList() {
        return discountList;
    }

    public void setDiscountList(List<RespPartOrProjectInfoDiscount> discountList) {
        this.discountList = discountList;
    }

    /**
     * Integer, so a line with no member card reports null rather than 0.
     */
    public Integer getMemberCardId() {
        return memberCardId;
    }

    public void setMemberCardId(Integer memberCardId) {
        this.memberCardId = memberCardId;
    }

    /**
     * Plain int flag; an unset line reports 0.
     */
    public int getIsSetMealCard() {
        return isSetMealCard;
    }

    public void setIsSetMealCard(int isSetMealCard) {
        this.isSetMealCard = isSetMealCard;
    }

    /**
     * Scans discountList in order and returns the first entry whose isSelect is 1. It returns null
     * when the list is null, empty or has no selected entry, so callers must null-check. Example:
     * entries with isSelect 0, 1, 1 return the second one.
     */
    public final RespPartOrProjectInfoDiscount getDiscountInfo() {
        if (this.discountList != null) {
            for (RespPartOrProjectInfoDiscount d : this.discountList) {
                if (d.getIsSelect() == 1) {
                    return d;
                }
            }
        }
        return null;
    }

    /**
     * Walks the whole list. Each entry with discountType -1 gets isSelect 1 plus the given
     * discount and price, and every other entry gets isSelect 0. If the list holds two custom
     * entries, both end up selected and getDiscountInfo returns the first. With a null list
     * nothing happens and the arguments are dropped. The line's own discount, discountType and
     * discountedPrice fields are not touched here.
     */
    public final void changeCustom(double discount, double discountedPrice) {
        if (this.discountList != null) {
            for (RespPartOrProjectInfoDiscount d : this.discountList) {
                if (d.getDiscountType() == -1) {
                    d.setIsSelect(1);
                    d.setDiscount(discount);
                    d.setDiscountedPrice(discountedPrice);
                } else {
                    d.setIsSelect(0);
                }
            }
        }
    }

    /**
     * True as soon as one option has a discountType other than -1. It is false for a null list, an
     * empty list, or a list holding only custom entries, so a lone custom option does not count.
     */
    public final boolean showDiscount() {
        if (this.discountList == null) {
            return false;
        }
        return discountList.stream().anyMatch((d) -> d.getDiscountType() != -1);
    }

    /**
     * Compares only the content type and id, ignoring name, quantity, prices, staff and discounts.
     */
    @Override
    public boolean equals(Object o) {
        ReqNewOrderDiscount model = (ReqNewOrderDiscount) o;
        return ((model.getContentType() == this.contentType)
                && (model.getContentId() == this.contentId));
    }

    /**
     * Combines the same two fields that equals uses, so equal lines hash equally. Example: a
     * project (type 1) with id 5 gives 31 * 1 + 5 = 36, and a part (type 0) with id 36 also gives
     * 36; they share a hash bucket, but equals still tells them apart.
     */
    @Override
    public int hashCode() {
        return 31 * contentType + contentId;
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

    public double getReceivable() {
        return receivable;
    }

    public void setReceivable(double receivable) {
        this.receivable = receivable;
    }

    public double getSaleStaffCommissionMoney() {
        return saleStaffCommissionMoney;
    }

    public void setSaleStaffCommissionMoney(double saleStaffCommissionMoney) {
        this.saleStaffCommissionMoney = saleStaffCommissionMoney;
    }

    public double getConstructionStaffCommissionMoney() {
        return constructionStaffCommissionMoney;
    }

    public void setConstructionStaffCommissionMoney(double constructionStaffCommissionMoney) {
        this.constructionStaffCommissionMoney = constructionStaffCommissionMoney;
    }

    /**
     * Builds a line with contentType 1; every other field keeps its default (0, null or 0.0).
     */
    public static ReqNewOrderDiscount createProject() {
        return new ReqNewOrderDiscount(1);
    }

    /**
     * Builds a line with contentType 0, matching what the no-argument constructor produces.
     */
    public static ReqNewOrderDiscount createPart() {
        return new ReqNewOrderDiscount(0);
    }
}
