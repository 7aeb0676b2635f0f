/*
 * Describes one parts stock entry shown inside a RespPartGroup: its id, name, sale price, stock
 * count, and the parent and child parts type it belongs to. Identity rests only on id, because
 * equals compares ids and hashCode returns the id. Two entries with the same id therefore count as
 * equal in sets and maps even when their names or prices differ.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespPartGroupItem implements Serializable {
    private int id;
    private String partsName;
    private double salesPrice;
    private int stockNumber;

    /**
     * Compares only the ids; it must stay consistent with hashCode, which returns that same id.
     */
    @Override
    public boolean equals(Object obj) {
        return id == ((RespPartGroupItem) obj).getId();
    }

    @Override
    public int hashCode() {
        return id;
    }

    private String partsTypeParent;
    private String partsTypeParentName;
    private String partsType;
    private String partsTypeName;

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

    public double getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(double salesPrice) {
        this.salesPrice = salesPrice;
    }

    public int getStockNumber() {
        return stockNumber;
    }

    public void setStockNumber(int stockNumber) {
        this.stockNumber = stockNumber;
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
}
