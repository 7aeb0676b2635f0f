/*
 * Holds supplier registration data as a mutable Serializable bean with paired getters and setters
 * and no validation. It covers the name, contact person and phone, address, business scope,
 * settlement mode, remarks and bank account details.
 */
package com.easy.pony.model.req;

import java.io.Serializable;

public class ReqNewProvider implements Serializable {

	// 供应商名称
	private String supplierName;

	// 联系人姓名、电话
	private String contactsName;

	/**
	 * The comment above covers both this field and contactsName; the phone is a String, so leading
	 * zeros and separators are kept exactly as entered.
	 */
	private String contactsTelephone;

	// 经营地址
	private String address;

	// 经营范围
	private String businessScope;

	// 结算模式
	private int settlementMode;

	// 备注
	private String remarks;

	// 开户银行
	private String openAccountBank;

	// 银行卡号
	private String bankCardNumber;

	// 银行账户名
	private String bankAccountName;

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getContactsName() {
		return contactsName;
	}

	public void setContactsName(String contactsName) {
		this.contactsName = contactsName;
	}

	public String getContactsTelephone() {
		return contactsTelephone;
	}

	public void setContactsTelephone(String contactsTelephone) {
		this.contactsTelephone = contactsTelephone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBusinessScope() {
		return businessScope;
	}

	public void setBusinessScope(String businessScope) {
		this.businessScope = businessScope;
	}

	/**
	 * Int with no codes listed in this class; an unset supplier reports 0.
	 */
	public int getSettlementMode() {
		return settlementMode;
	}

	public void setSettlementMode(int settlementMode) {
		this.settlementMode = settlementMode;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getOpenAccountBank() {
		return openAccountBank;
	}

	public void setOpenAccountBank(String openAccountBank) {
		this.openAccountBank = openAccountBank;
	}

	/**
	 * Kept as a String with no format or length check.
	 */
	public String getBankCardNumber() {
		return bankCardNumber;
	}

	public void setBankCardNumber(String bankCardNumber) {
		this.bankCardNumber = bankCardNumber;
	}

	public String getBankAccountName() {
		return bankAccountName;
	}

	public void setBankAccountName(String bankAccountName) {
		this.bankAccountName = bankAccountName;
	}
}
