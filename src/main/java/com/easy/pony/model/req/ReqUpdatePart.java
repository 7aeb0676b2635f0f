/*
 * Holds the editable fields of a part (inventory item) for an update request. It covers naming and
 * a two-level type hierarchy, brand and origin, cost and sale prices, stock and warning counts,
 * enable, negative and share flags, two commission mode/proportion pairs, and target store ids.
 * Like its sibling request beans it only stores and returns values. Nothing is validated or
 * derived, and the flags are plain ints rather than booleans. Unset primitives read 0 and unset
 * references read null, and the store-id list is shared by reference with the caller.
 */
package com.easy.pony.model.req;

import java.io.Serializable;
import java.util.List;

public class ReqUpdatePart implements Serializable {
    /**
     * Primitive int, so an id that was never set is 0 rather than null.
     */
    private int id;
    private String partsName;
    /**
     * The type is carried both as partsType and partsTypeName, and its parent as partsTypeParent
     * and partsTypeParentName. The code never checks that each code/name pair matches, so updating
     * only one side leaves them out of step.
     */
    private String partsTypeName;
    private String applyModel;
    private String brand;
    /**
     * Construction and sale commissions each have their own mode and proportion; the two pairs are
     * independent and none constrains the other.
     */
    private int constructionCommissionMode;
    private float constructionCommissionProportion;
    /**
     * Cost and sale prices are floats with no ordering check, so a salesPrice below costPrice is
     * stored as given.
     */
    private float costPrice;
    /**
     * isEnable, isNegative and isShare are ints, not booleans, so any int value is accepted; each
     * reads 0 when never set.
     */
    private int isEnable;
    private int isNegative;
    private int isShare;
    private int manufacturerType;
    /**
     * An int code rather than a unit name; this class attaches no meaning or allowed range to it.
     */
    private int measurementUnit;
    private String partsCode;
    private String partsSpecifications;
    private String partsTypeParentName;
    private String partsTypeParent;
    private String partsType;
    private String productionAddress;
    private String remarks;
    private int saleCommissionMode;
    private float saleCommissionProportion;
    private float salesPrice;
    /**
     * stockNumber and warnValue are plain ints with no comparison done here, so a stock below the
     * warning value, or a negative stock, is stored unchanged.
     */
    private int stockNumber;
    /**
     * The caller's list reference is kept and returned directly, so later changes to that list
     * alter this request; null until set.
     */
    private List<Integer> storeIds;
    private int warnValue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPartsName() {
        return partsName;
    }

    public void setPartsName(String partsName) {
        this.partsName = partsName;
    }

    public String getPartsTypeName() {
        return partsTypeName;
    }

    public void setPartsTypeName(String partsTypeName) {
        this.partsTypeName = partsTypeName;
    }

    public String getApplyModel() {
        return applyModel;
    }

    public void setApplyModel(String applyModel) {
        this.applyModel = applyModel;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getConstructionCommissionMode() {
        return constructionCommissionMode;
    }

    public void setConstructionCommissionMode(int constructionCommissionMode) {
        this.constructionCommissionMode = constructionCommissionMode;
    }

    public float getConstructionCommissionProportion() {
        return constructionCommissionProportion;
    }

    public void setConstructionCommissionProportion(float constructionCommissionProportion) {
        this.constructionCommissionProportion = constructionCommissionProportion;
    }

    public float getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(float costPrice) {
        this.costPrice = costPrice;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public int getIsNegative() {
        return isNegative;
    }

    public void setIsNegative(int isNegative) {
        this.isNegative = isNegative;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public int getManufacturerType() {
        return manufacturerType;
    }

    public void setManufacturerType(int manufacturerType) {
        this.manufacturerType = manufacturerType;
    }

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

    public String getPartsTypeParentName() {
        return partsTypeParentName;
    }

    public void setPartsTypeParentName(String partsTypeParentName) {
        this.partsTypeParentName = partsTypeParentName;
    }

    public String getPartsTypeParent() {
        return partsTypeParent;
    }

    public void setPartsTypeParent(String partsTypeParent) {
        this.partsTypeParent = partsTypeParent;
    }

    public String getPartsType() {
        return partsType;
    }

    public void setPartsType(String partsType) {
        this.partsType = partsType;
    }

    public String getProductionAddress() {
        return productionAddress;
    }

    public void setProductionAddress(String productionAddress) {
        this.productionAddress = productionAddress;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getSaleCommissionMode() {
        return saleCommissionMode;
    }

    public void setSaleCommissionMode(int saleCommissionMode) {
        this.saleCommissionMode = saleCommissionMode;
    }

    public float getSaleCommissionProportion() {
        return saleCommissionProportion;
    }

    public void setSaleCommissionProportion(float saleCommissionProportion) {
        this.saleCommissionProportion = saleCommissionProportion;
    }

    public float getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(float salesPrice) {
        this.salesPrice = salesPrice;
    }

    public int getStockNumber() {
        return stockNumber;
    }

    public void setStockNumber(int stockNumber) {
        this.stockNumber = stockNumber;
    }

    public List<Integer> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Integer> storeIds) {
        this.storeIds = storeIds;
    }

    public int getWarnValue() {
        return warnValue;
    }

    public void setWarnValue(int warnValue) {
        this.warnValue = warnValue;
    }
}
