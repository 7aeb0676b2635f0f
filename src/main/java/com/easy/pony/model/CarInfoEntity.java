/*
 * Holds the car model details that EPApiDiscernCar.queryCarInfoByVin maps from the reply's data.
 * Every field is a String with a plain getter and setter, so numeric values such as price,
 * seatnum, height or displacementml arrive as text. The caller must parse them before doing any
 * arithmetic and must allow for null. Because the class is Serializable, an instance can go
 * through Java serialization as a whole.
 */
package com.easy.pony.model;

import java.io.Serializable;

/**
 * No constructor is declared, so the default one makes an instance with every field null until a
 * setter or the mapper fills it.
 */
public class CarInfoEntity implements Serializable {
    private String bodystructure;
    private String bodytype;
    private String brand;
    /**
     * Kept as text, like the other size and power values here, so any unit or number format is
     * whatever the server sent.
     */
    private String displacementml;
    private String engine;
    private String environmentalstandards;
    private String frontbraketype;
    private String fronttiresize;
    private String fuelgrade;
    private String fueltype;
    private String gearnum;
    private String geartype;
    /**
     * height, len and width are Strings too; comparing them as text will not order them
     * numerically.
     */
    private String height;
    private String len;
    private String logo;
    private String manufacturer;
    private String maxhorsepower;
    private String maxpower;
    private String name;
    /**
     * The price is text, with no currency or number format applied here.
     */
    private String price;
    private String rearbraketype;
    private String reartiresize;
    private String seatnum;
    private String typename;
    private String width;
    private String yeartype;

    /**
     * Like every getter here, this returns the stored value directly, which is null for any key
     * the reply did not carry.
     */
    public String getBodystructure() {
        return bodystructure;
    }

    public void setBodystructure(String bodystructure) {
        this.bodystructure = bodystructure;
    }

    public String getBodytype() {
        return bodytype;
    }

    public void setBodytype(String bodytype) {
        this.bodytype = bodytype;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getDisplacementml() {
        return displacementml;
    }

    public void setDisplacementml(String displacementml) {
        this.displacementml = displacementml;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getEnvironmentalstandards() {
        return environmentalstandards;
    }

    public void setEnvironmentalstandards(String environmentalstandards) {
        this.environmentalstandards = environmentalstandards;
    }

    public String getFrontbraketype() {
        return frontbraketype;
    }

    public void setFrontbraketype(String frontbraketype) {
        this.frontbraketype = frontbraketype;
    }

    public String getFronttiresize() {
        return fronttiresize;
    }

    public void setFronttiresize(String fronttiresize) {
        this.fronttiresize = fronttiresize;
    }

    public String getFuelgrade() {
        return fuelgrade;
    }

    public void setFuelgrade(String fuelgrade) {
        this.fuelgrade = fuelgrade;
    }

    public String getFueltype() {
        return fueltype;
    }

    public void setFueltype(String fueltype) {
        this.fueltype = fueltype;
    }

    public String getGearnum() {
        return gearnum;
    }

    public void setGearnum(String gearnum) {
        this.gearnum = gearnum;
    }

    public String getGeartype() {
        return geartype;
    }

    public void setGeartype(String geartype) {
        this.geartype = geartype;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getLen() {
        return len;
    }

    public void setLen(String len) {
        this.len = len;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getMaxhorsepower() {
        return maxhorsepower;
    }

    public void setMaxhorsepower(String maxhorsepower) {
        this.maxhorsepower = maxhorsepower;
    }

    public String getMaxpower() {
        return maxpower;
    }

    public void setMaxpower(String maxpower) {
        this.maxpower = maxpower;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRearbraketype() {
        return rearbraketype;
    }

    public void setRearbraketype(String rearbraketype) {
        this.rearbraketype = rearbraketype;
    }

    public String getReartiresize() {
        return reartiresize;
    }

    public void setReartiresize(String reartiresize) {
        this.reartiresize = reartiresize;
    }

    public String getSeatnum() {
        return seatnum;
    }

    public void setSeatnum(String seatnum) {
        this.seatnum = seatnum;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getYeartype() {
        return yeartype;
    }

    public void setYeartype(String yeartype) {
        this.yeartype = yeartype;
    }
}
