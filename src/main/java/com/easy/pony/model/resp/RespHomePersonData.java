/*
 * Holds one person's figures: construction, sales and total commission as float plus a service
 * count as int, each with a plain getter and setter.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

/**
 * 个人数据
 */
public class RespHomePersonData implements Serializable {
    private float constructionCommission;//施工提成
    private int serviceStations;//服务台次
    private float salesCommission;//销售提成
    private float totalCommission;//总提成

    /**
     * Total is stored on its own, not computed from the construction and sales amounts, so it
     * equals their sum only if whoever fills the object makes it so.
     */
    public float getTotalCommission() {
        return totalCommission;
    }

    public void setTotalCommission(float totalCommission) {
        this.totalCommission = totalCommission;
    }

    public int getServiceStations() {
        return serviceStations;
    }

    public void setServiceStations(int serviceStations) {
        this.serviceStations = serviceStations;
    }

    public float getSalesCommission() {
        return salesCommission;
    }

    public void setSalesCommission(float salesCommission) {
        this.salesCommission = salesCommission;
    }

    public float getConstructionCommission() {
        return constructionCommission;
    }

    public void setConstructionCommission(float constructionCommission) {
        this.constructionCommission = constructionCommission;
    }
}
