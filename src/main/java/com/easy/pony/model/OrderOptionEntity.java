/*
 * Serializable option that meets the LevelOneEntity contract by returning its value field from
 * getKey and its label field from getName, so those getters and getValue/getLabel read the same
 * state. The three code fields are independent strings that change only through their setters.
 */
package com.easy.pony.model;

import java.io.Serializable;

public class OrderOptionEntity extends LevelOneEntity implements Serializable {
    private String label;
    private String value;

    private String parentCodeKey;
    private String parentCodeItem;
    private String currentCodeItem;

    public OrderOptionEntity() {
    }

    /**
     * Sets only label and value; the three code fields stay null until their setters are called.
     */
    public OrderOptionEntity(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getParentCodeItem() {
        return parentCodeItem;
    }

    public void setParentCodeItem(String parentCodeItem) {
        this.parentCodeItem = parentCodeItem;
    }

    public String getParentCodeKey() {
        return parentCodeKey;
    }

    public void setParentCodeKey(String parentCodeKey) {
        this.parentCodeKey = parentCodeKey;
    }

    public String getCurrentCodeItem() {
        return currentCodeItem;
    }

    public void setCurrentCodeItem(String currentCodeItem) {
        this.currentCodeItem = currentCodeItem;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Reads label, so any later setLabel call changes what getName returns.
     */
    @Override
    public String getName() {
        return label;
    }

    @Override
    public String getKey() {
        return value;
    }
}
