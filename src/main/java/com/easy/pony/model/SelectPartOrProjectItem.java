/*
 * A chosen part or project line: id, name, unit price, count and type, plus the stock on hand. The
 * shorter constructor leaves stockNumber at 0; the longer one chains to it and then sets the
 * stock.
 */
package com.easy.pony.model;

import java.io.Serializable;

public class SelectPartOrProjectItem implements Serializable {
    /**
     * id, name, number and price are public as well as having accessors, so they can be changed
     * without going through the setters.
     */
    public int id;
    public String name;
    public int number;
    public double price;
    private int stockNumber;
    private int type;

    /**
     * price comes before number here. Two int arguments compile in either order, so (…, 3, 5, …)
     * gives price 3.0 and number 5, and swapping them swaps the meaning without any error.
     */
    public SelectPartOrProjectItem(int id, String name, double price, int number, int type) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.number = number;
        this.type = type;
    }

    public SelectPartOrProjectItem(int id, String name, double price, int number, int type, int stockNumber) {
        this(id, name, price, number, type);
        this.stockNumber = stockNumber;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getStockNumber() {
        return stockNumber;
    }

    public void setStockNumber(int stockNumber) {
        this.stockNumber = stockNumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
