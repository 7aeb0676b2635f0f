/*
 * Holds one revenue share: a revenue type name and a float proportion. Both are stored as given
 * with no range check, so nothing here limits the proportion to 0..1 or 0..100.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespBusinessRevenueInfo implements Serializable {
    private float proportion;
    private String revenueTypeName;

    public float getProportion() {
        return proportion;
    }

    public void setProportion(float proportion) {
        this.proportion = proportion;
    }

    public String getRevenueTypeName() {
        return revenueTypeName;
    }

    public void setRevenueTypeName(String revenueTypeName) {
        this.revenueTypeName = revenueTypeName;
    }
}
