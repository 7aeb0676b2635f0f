/*
 * Carries a new purchase order: freight, remarks, purchasing staff, time and supplier, plus line
 * items as ReqNewPurchaseItem entries. The item list starts empty and can be filled through the
 * getter or replaced through the setter. Nothing here totals the items or relates them to the
 * freight.
 */
package com.easy.pony.model.req;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReqNewPurchase implements Serializable {
	private float purchaseFreight;//采购运费
	private String purchaseRemarks;//备注
	/**
	 * Primitive ids default to 0 when not set, unlike purchaseTime, which stays null.
	 */
	private int purchaseStaffId;//采购人id
	private String purchaseStaffName;//采购人名称
	private Long purchaseTime;//采购时间
	private int supplierId;//供应商id
	private String supplierName;//供应商名称
	/**
	 * Starts as an empty list, so callers can add items through the getter without a null check.
	 */
	private List<ReqNewPurchaseItem> addPurchaseOrderContentReqDtoList=new ArrayList<ReqNewPurchaseItem>();//采购单据明细；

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

	public int getPurchaseStaffId() {
		return purchaseStaffId;
	}

	public void setPurchaseStaffId(int purchaseStaffId) {
		this.purchaseStaffId = purchaseStaffId;
	}

	public String getPurchaseStaffName() {
		return purchaseStaffName;
	}

	public void setPurchaseStaffName(String purchaseStaffName) {
		this.purchaseStaffName = purchaseStaffName;
	}

	public Long getPurchaseTime() {
		return purchaseTime;
	}

	public void setPurchaseTime(Long purchaseTime) {
		this.purchaseTime = purchaseTime;
	}

	public int getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(int supplierId) {
		this.supplierId = supplierId;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public List<ReqNewPurchaseItem> getAddPurchaseOrderContentReqDtoList() {
		return addPurchaseOrderContentReqDtoList;
	}

	/**
	 * Replaces the list with the caller's instance, which may be null.
	 */
	public void setAddPurchaseOrderContentReqDtoList(List<ReqNewPurchaseItem> addPurchaseOrderContentReqDtoList) {
		this.addPurchaseOrderContentReqDtoList = addPurchaseOrderContentReqDtoList;
	}
}
