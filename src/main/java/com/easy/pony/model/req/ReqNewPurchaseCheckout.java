/*
 * Records one payment against a purchase order: which order, payment mode, amount, handling staff
 * and remarks. It is a mutable bean with no checks. All numeric fields are primitives, so an unset
 * instance reports 0 for order id, mode, amount and staff id.
 */
package com.easy.pony.model.req;

import java.io.Serializable;

public class ReqNewPurchaseCheckout implements Serializable {

	// 应付账款id
	private int purchaseOrderId;

	// 付款模式
	private int paymentMode;

	// 付款金额
	private float paymentMoney;

	// 付款经手人id
	private int paymentStaffId;

	// 付款经手人名称
	private String paymentStaffName;

	// 付款备注
	private String paymentRemarks;

	public int getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(int paymentMode) {
		this.paymentMode = paymentMode;
	}

	/**
	 * Float amount stored as given; it is not compared with any order balance here.
	 */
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

	public int getPaymentStaffId() {
		return paymentStaffId;
	}

	public void setPaymentStaffId(int paymentStaffId) {
		this.paymentStaffId = paymentStaffId;
	}

	public String getPaymentStaffName() {
		return paymentStaffName;
	}

	public void setPaymentStaffName(String paymentStaffName) {
		this.paymentStaffName = paymentStaffName;
	}

	public int getPurchaseOrderId() {
		return purchaseOrderId;
	}

	public void setPurchaseOrderId(int purchaseOrderId) {
		this.purchaseOrderId = purchaseOrderId;
	}
}
