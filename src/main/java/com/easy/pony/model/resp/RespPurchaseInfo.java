/*
 * Holds the detail of one purchase order as returned to the client: its id and receiving state,
 * when, from whom and by whom it was bought, its freight and remarks, how it was paid, and its
 * purchased content lines. Money fields are floats, while the id, the state and the payment mode
 * are int codes. Each accessor reads or writes one field without checks, and the content list is
 * held by reference, so the getter returns the stored list itself.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespPurchaseInfo implements Serializable {

    // 进货单Id
    private int id;

    // 收货状态
    private int state;

    // 采购时间
    private String purchaseTime;
    // 供应商
    private String supplierName;
    // 采购人
    private String purchaseStaffName;

    // 运费
    private float purchaseFreight;
    // 采购单描述
    private String purchaseRemarks;

    // 支付方式
    private int paymentMode;
    // 支付金额
    private float paymentMoney;
    // 支付备注
    private String paymentRemarks;
    // 支付人
    private String paymentStaffName;


    /**
     * Content lines of the purchase; the class never sums them, so paymentMoney and
     * purchaseFreight are not checked against the lines.
     */
    private List<RespPurchaseInfoItem> purchaseOrderContentDesDtoList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Payment mode is an int code; the class assigns no meaning to its values.
     */
    public int getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(int paymentMode) {
        this.paymentMode = paymentMode;
    }

    public float getPaymentMoney() {
        return paymentMoney;
    }

    public void setPaymentMoney(float paymentMoney) {
        this.paymentMoney = paymentMoney;
    }

    public String getPaymentRemarks() {
        return paymentRemarks;
    }

    public void setPaymentRemarks(String paymentRemarks) {
        this.paymentRemarks = paymentRemarks;
    }

    public String getPaymentStaffName() {
        return paymentStaffName;
    }

    public void setPaymentStaffName(String paymentStaffName) {
        this.paymentStaffName = paymentStaffName;
    }

    public float getPurchaseFreight() {
        return purchaseFreight;
    }

    public void setPurchaseFreight(float purchaseFreight) {
        this.purchaseFreight = purchaseFreight;
    }

    public String getPurchaseRemarks() {
        return purchaseRemarks;
    }

    public void setPurchaseRemarks(String purchaseRemarks) {
        this.purchaseRemarks = purchaseRemarks;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getPurchaseStaffName() {
        return purchaseStaffName;
    }

    public void setPurchaseStaffName(String purchaseStaffName) {
        this.purchaseStaffName = purchaseStaffName;
    }

    /**
     * purchaseTime is stored as a String, so sorting by it compares text rather than instants.
     */
    public String getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<RespPurchaseInfoItem> getPurchaseOrderContentDesDtoList() {
        return purchaseOrderContentDesDtoList;
    }

    public void setPurchaseOrderContentDesDtoList(List<RespPurchaseInfoItem> purchaseOrderContentDesDtoList) {
        this.purchaseOrderContentDesDtoList = purchaseOrderContentDesDtoList;
    }
}
