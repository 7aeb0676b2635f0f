/*
 * Describes one payment by card at the cashier. A header holds the payment method code and text,
 * the card type and name, the remaining count and amount, and a deducted total, followed by a list
 * of RespCashierMealInfoCardFlowItem lines. Every member is a plain field behind a getter and
 * setter. Nothing here sums the list into deductedAmountSum, so the two agree only if whoever
 * fills them makes them agree.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespCashierMealInfoCardFlow implements Serializable {
    /**
     * The numeric code and the text of the payment method are stored separately, and setting one
     * never updates the other.
     */
    private int paymentMethodCode;
    private String paymentMethod;
    private int cardType;
    private String setMealCardName;
    private int surplusNumber;
    /**
     * The remaining amount and the deducted sum are independent doubles that start at 0.0. Neither
     * is computed from surplusNumber or from the detail list.
     */
    private double surplusNumberAmount;
    private double deductedAmountSum;

    public int getPaymentMethodCode() {
        return paymentMethodCode;
    }

    public void setPaymentMethodCode(int paymentMethodCode) {
        this.paymentMethodCode = paymentMethodCode;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getSetMealCardName() {
        return setMealCardName;
    }

    public void setSetMealCardName(String setMealCardName) {
        this.setMealCardName = setMealCardName;
    }

    public int getSurplusNumber() {
        return surplusNumber;
    }

    public void setSurplusNumber(int surplusNumber) {
        this.surplusNumber = surplusNumber;
    }

    public double getSurplusNumberAmount() {
        return surplusNumberAmount;
    }

    public void setSurplusNumberAmount(double surplusNumberAmount) {
        this.surplusNumberAmount = surplusNumberAmount;
    }

    public double getDeductedAmountSum() {
        return deductedAmountSum;
    }

    public void setDeductedAmountSum(double deductedAmountSum) {
        this.deductedAmountSum = deductedAmountSum;
    }

    public List<RespCashierMealInfoCardFlowItem> getSetMealCardFlowDeatilList() {
        return setMealCardFlowDeatilList;
    }

    public void setSetMealCardFlowDeatilList(List<RespCashierMealInfoCardFlowItem> setMealCardFlowDeatilList) {
        this.setMealCardFlowDeatilList = setMealCardFlowDeatilList;
    }

    /**
     * The detail list is stored by reference and is null until set. Declaring it after its
     * accessors is legal in Java and changes nothing.
     */
    private List<RespCashierMealInfoCardFlowItem> setMealCardFlowDeatilList;

}
