/*
 * Serializable second-level option that meets the LevelTwoEntity contract by returning value from
 * getKey and label from getName. It keeps the same three code fields as OrderOptionEntity plus
 * parentCodeName. It has only the default constructor, so every field starts null and is filled
 * through setters.
 */
package com.easy.pony.model;

import java.io.Serializable;

public class OrderOptionItemEntity extends LevelTwoEntity implements Serializable {
    private String label;
    private String value;

    private String parentCodeKey;
    private String parentCodeItem;
    private String currentCodeItem;
    /**
     * Independent of parentCodeKey and parentCodeItem; nothing here keeps the three parent fields
     * consistent with one another.
     */
    private String parentCodeName;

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

    public String getParentCodeName() {
        return parentCodeName;
    }

    public void setParentCodeName(String parentCodeName) {
        this.parentCodeName = parentCodeName;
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

    @Override
    public String getName() {
        return label;
    }

    /**
     * Reads value, so setValue also changes the key.
     */
    @Override
    public String getKey() {
        return value;
    }
}
