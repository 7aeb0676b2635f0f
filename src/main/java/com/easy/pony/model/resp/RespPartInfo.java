/*
 * Holds the full settings of one part as returned for viewing or editing: its naming and two-level
 * type, prices and stock, commission settings, descriptive details and store sharing. Every
 * accessor reads or writes one field with no checks or conversion, so the object keeps whatever
 * values the caller or deserializer supplies. Type ids are Strings, while counts, flags and codes
 * are ints. Prices and proportions are floats, which limits how much precision the figures keep.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespPartInfo implements Serializable {

    /**
     * Numeric id of the part; it is 0 when never set, since it is a primitive int.
     */
    private int id;

    private String partsName;

    // 父类id、父类名称
    private String partsTypeParent;
    private String partsTypeParentName;

    // 子分类id、子分类名称
    private String partsType;
    private String partsTypeName;

    /**
     * Cost and sale prices are floats, whereas RespPartGroupItem keeps its sale price as a double,
     * so moving a price between the two widens or narrows it.
     */
    private float  costPrice;
    private float salesPrice;
    /**
     * Current stock count and the warning value, both kept as ints; the class never compares them.
     */
    private int stockNumber;
    private int warnValue;
    /**
     * isNegative and isEnable are int flags rather than booleans; the class assigns no meaning to
     * their values and both default to 0.
     */
    private int isNegative;
    private int isEnable;

    /**
     * Sale and construction commission each pair an int mode with a float proportion; the class
     * never combines them, and the proportion is kept as given with no range check.
     */
    private int    saleCommissionMode;
    private float  saleCommissionProportion;
    private int    constructionCommissionMode;
    private float  constructionCommissionProportion;

    /**
     * measurementUnit and manufacturerType are int codes, while the descriptive details after them
     * are free Strings that stay null until set.
     */
    private int    measurementUnit;
    private String partsCode;
    private String partsSpecifications;
    private int    manufacturerType;
    private String productionAddress;
    private String brand;
    private String applyModel;
    private String remarks;

    // 配件设置是否共享至分店
    private int isShare;
    // 配件设置所属总店id
    private List<Integer> storeIds;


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
     * Returns the proportion exactly as stored; the class does not fix whether it is a percent or
     * a fraction.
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

    public float getConstructionCommissionProportion() {
        return constructionCommissionProportion;
    }

    public void setConstructionCommissionProportion(float constructionCommissionProportion) {
        this.constructionCommissionProportion = constructionCommissionProportion;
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
     * Returns the stored list itself, not a copy, so changes made through it alter this object's
     * storeIds.
     */
    public List<Integer> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Integer> storeIds) {
        this.storeIds = storeIds;
    }
}
