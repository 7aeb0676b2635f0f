/*
 * Describes one card discount option for a part or project line and can render it as display text.
 * getDesc picks the text according to discountType. newBean copies every field, so a caller can
 * change one option's isSelect flag or subtotal without touching the option it came from.
 */
package com.easy.pony.model.resp;

import com.easy.pony.util.CommonUtil;

import java.io.Serializable;

public class RespPartOrProjectInfoDiscount implements Serializable {

    private int      cardId;
    private String   cardName;

    // 类型: -1不打折  0 折扣  1会员价
    private int      discountType;

    // 折扣率
    private double   discount;

    // 折后价或会员价
    private double discountedPrice;

    // 是否选中
    private int      isSelect;

    // 折后价小计
    private double subtotal;

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(double discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    /**
     * Builds the label from discountType. For -1 it shows the original price passed in; for 0 it
     * shows the card name, the discounted price and the discount figure; for 1 it shows the card
     * name and the member price. Any other type returns the empty string, and originalPrice is
     * read only in the -1 branch. For example, type 1 with card name Gold gives "Gold - 会员价￥ "
     * followed by CommonUtil.big2 of the discounted price.
     */
    public static final String getDesc(RespPartOrProjectInfoDiscount discount, final double originalPrice){
        String str = "";
        final int type = discount.getDiscountType();

        if (type == -1) {
            str = "不使用折扣, 原价(￥" + CommonUtil.big2(originalPrice) + ")";

        } else if (type == 0) {
            str = discount.getCardName() + " - ";
            // 折后价￥754.25  (9.5折)
            str = str + "折后价￥" + CommonUtil.big2(discount.getDiscountedPrice()) + "  (" + CommonUtil.big2(discount.getDiscount()) + "折)";

        }else if (type == 1){
            str = discount.getCardName() + " - ";
            str = str + "会员价￥ " + CommonUtil.big2(discount.getDiscountedPrice());

        }

        return str;
    }

    /**
     * All seven fields are primitives or String, so the copy shares no mutable state with this
     * object.
     */
    public RespPartOrProjectInfoDiscount newBean() {
        RespPartOrProjectInfoDiscount item = new RespPartOrProjectInfoDiscount();
        item.setCardId(this.cardId);
        item.setCardName(this.cardName);
        item.setDiscountType(this.discountType);
        item.setDiscount(this.discount);
        item.setDiscountedPrice(this.discountedPrice);
        item.setIsSelect(this.isSelect);
        item.setSubtotal(this.subtotal);

        return item;
    }
}
