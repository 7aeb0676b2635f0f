/*
 * Describes one car brand entry with an id, initial, logo, name and a showLabel flag. The flag
 * follows the JavaBeans isX getter form for a boolean property.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespCarBrand implements Serializable {
    private int id;
    /**
     * A String, not a char, so it can hold more than one character or be null; nothing here checks
     * its length.
     */
    private String initial;
    private String logo;
    private String name;
    /**
     * A primitive boolean, so it reads false when never set.
     */
    private boolean showLabel;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShowLabel() {
        return showLabel;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }
}
