/*
 * Holds the form data for creating a part or stock item. It covers names and the two-level type
 * hierarchy, cost and sale prices, stock and warning levels, commission settings for sale and
 * construction staff, a unit code, manufacturer details and linked store ids. It is a mutable
 * Serializable bean with paired accessors and no logic. The numeric flags and modes are plain ints
 * whose meanings appear only in the field comments, and nothing here checks that a value falls in
 * the listed ranges. Prices and commission figures are float, so values such as 0.1 are held only
 * approximately.
 */
package com.easy.pony.model.req;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every primitive field defaults to 0 when not set, so a part built without setters reads as unit
 * code 0, manufacturer type 0 and not shared.
 */
public class ReqNewPart implements Serializable {

	// 配件名称
	private String partsName;

	// 配件类型名称
	private String partsTypeName;
	// 配件类型上级名称
	private String partsTypeParentName;

	// 配件类型
	private String partsType;

	// 配件类型上级
	private String partsTypeParent;

	// 成本单价
	private float costPrice;

	// 销售单价
	private float salesPrice;

	// 仓库存量
	private int stockNumber;

	// 预警值
	private int warnValue;

	//是否允许负库存
	private int isNegative;

	//是否启用
	private int isEnable;

	// 销售人员佣金方式(0-比例 1-金额)
	private int saleCommissionMode;

	// 销售人员佣金比例(0-100)
	private float saleCommissionProportion;

	// 施工人员佣金方式(0-比例 1-金额)
	private int constructionCommissionMode;

	// 施工人员佣金比例(0-100)
	private float constructionCommissionProportion;

	//计量单位(0-个 1-套 2-瓶 3-包 4-件 5-箱 6-千克 7-升 8-斤 9-条 10-支 11-双 12-米)
	private int measurementUnit;

	//配件编号
	private String partsCode;

	//配件规格
	private String partsSpecifications;

	//生产商(0-4s店 1-品牌厂商 2-售后厂商)
	private int manufacturerType;

	//生产厂商(1-品牌厂商/2-售后厂商)
	private String productionAddress;

	//品牌
	private String brand;

	//适用车型
	private String applyModel;

	//备注
	private String remarks;

	//共享车型(1-是 0-否)
	private int isShare;



	//关联仓库ids
	private List<Integer> storeIds = new ArrayList<>();


	public String getPartsName() {
		return partsName;
	}

	public void setPartsName(String partsName) {
		this.partsName = partsName;
	}

	/**
	 * partsType and partsTypeName are set separately; the class does not keep a type code and its
	 * display name in sync.
	 */
	public String getPartsType() {
		return partsType;
	}

	public void setPartsType(String partsType) {
		this.partsType = partsType;
	}

	public String getPartsTypeName() {
		return partsTypeName;
	}

	public void setPartsTypeName(String partsTypeName) {
		this.partsTypeName = partsTypeName;
	}

	/**
	 * The parent code and parent name follow the same rule as the child pair: each is stored on
	 * its own.
	 */
	public String getPartsTypeParent() {
		return partsTypeParent;
	}

	public void setPartsTypeParent(String partsTypeParent) {
		this.partsTypeParent = partsTypeParent;
	}

	public String getPartsTypeParentName() {
		return partsTypeParentName;
	}

	public void setPartsTypeParentName(String partsTypeParentName) {
		this.partsTypeParentName = partsTypeParentName;
	}

	/**
	 * Cost and sale prices are independent floats; nothing here requires the sale price to be
	 * above the cost.
	 */
	public float getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(float costPrice) {
		this.costPrice = costPrice;
	}

	public float getSalesPrice() {
		return salesPrice;
	}

	public void setSalesPrice(float salesPrice) {
		this.salesPrice = salesPrice;
	}

	/**
	 * stockNumber and warnValue are separate ints; no comparison between them or against
	 * isNegative happens in this class.
	 */
	public int getStockNumber() {
		return stockNumber;
	}

	public void setStockNumber(int stockNumber) {
		this.stockNumber = stockNumber;
	}

	public int getWarnValue() {
		return warnValue;
	}

	public void setWarnValue(int warnValue) {
		this.warnValue = warnValue;
	}

	/**
	 * Int flag; an unset part reports 0.
	 */
	public int getIsNegative() {
		return isNegative;
	}

	public void setIsNegative(int isNegative) {
		this.isNegative = isNegative;
	}

	public int getIsEnable() {
		return isEnable;
	}

	public void setIsEnable(int isEnable) {
		this.isEnable = isEnable;
	}

	public int getSaleCommissionMode() {
		return saleCommissionMode;
	}

	public void setSaleCommissionMode(int saleCommissionMode) {
		this.saleCommissionMode = saleCommissionMode;
	}

	/**
	 * Stored unchanged, with no check against the 0-100 range given in the field comment and no
	 * dependence on saleCommissionMode.
	 */
	public float getSaleCommissionProportion() {
		return saleCommissionProportion;
	}

	public void setSaleCommissionProportion(float saleCommissionProportion) {
		this.saleCommissionProportion = saleCommissionProportion;
	}

	public int getConstructionCommissionMode() {
		return constructionCommissionMode;
	}

	public void setConstructionCommissionMode(int constructionCommissionMode) {
		this.constructionCommissionMode = constructionCommissionMode;
	}

	/**
	 * Same as the sale proportion: stored as given, whatever constructionCommissionMode holds.
	 */
	public float getConstructionCommissionProportion() {
		return constructionCommissionProportion;
	}

	public void setConstructionCommissionProportion(float constructionCommissionProportion) {
		this.constructionCommissionProportion = constructionCommissionProportion;
	}

	/**
	 * Stored as given; a code outside the listed units is kept without error.
	 */
	public int getMeasurementUnit() {
		return measurementUnit;
	}

	public void setMeasurementUnit(int measurementUnit) {
		this.measurementUnit = measurementUnit;
	}

	public String getPartsCode() {
		return partsCode;
	}

	public void setPartsCode(String partsCode) {
		this.partsCode = partsCode;
	}

	public String getPartsSpecifications() {
		return partsSpecifications;
	}

	public void setPartsSpecifications(String partsSpecifications) {
		this.partsSpecifications = partsSpecifications;
	}

	/**
	 * Stored independently of productionAddress; the class does not clear the manufacturer name
	 * when the type changes.
	 */
	public int getManufacturerType() {
		return manufacturerType;
	}

	public void setManufacturerType(int manufacturerType) {
		this.manufacturerType = manufacturerType;
	}

	public String getProductionAddress() {
		return productionAddress;
	}

	public void setProductionAddress(String productionAddress) {
		this.productionAddress = productionAddress;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getApplyModel() {
		return applyModel;
	}

	public void setApplyModel(String applyModel) {
		this.applyModel = applyModel;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public int getIsShare() {
		return isShare;
	}

	public void setIsShare(int isShare) {
		this.isShare = isShare;
	}

	/**
	 * Starts as an empty ArrayList, so a fresh instance returns an empty, mutable list rather than
	 * null, and callers may add ids to it directly.
	 */
	public List<Integer> getStoreIds() {
		return storeIds;
	}

	/**
	 * Replaces the list with the caller's own, which may be null, so the non-null default holds
	 * only until this is called.
	 */
	public void setStoreIds(List<Integer> storeIds) {
		this.storeIds = storeIds;
	}
}
