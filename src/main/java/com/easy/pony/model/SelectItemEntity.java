/*
 * A name and value pair for a selection list, optionally carrying an OrderOptionEntity as its tag.
 * The two-argument constructor leaves tag null; the three-argument one chains to it and then sets
 * the tag.
 */
package com.easy.pony.model;

import java.io.Serializable;

public class SelectItemEntity implements Serializable {
    private String name;
    private OrderOptionEntity tag;
    private String value;

    public SelectItemEntity(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public SelectItemEntity(String name, String value, OrderOptionEntity tag) {
        this(name, value);
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public OrderOptionEntity getTag() {
        return tag;
    }

    public void setTag(OrderOptionEntity tag) {
        this.tag = tag;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
