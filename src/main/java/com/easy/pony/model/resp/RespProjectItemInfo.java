/*
 * Holds the full settings of one project as a serializable bean: its prices and work hours,
 * separate sale and construction commission settings, a share code, a type code with its name, and
 * the list of store ids. Every accessor reads or writes its field directly, with no validation.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespProjectItemInfo implements Serializable {
    /**
     * Commission settings come as two mode and proportion pairs, one for construction here and one
     * for sale further down. Both modes are bare ints, and nothing checks their values or ties a
     * mode to its proportion.
     */
    private int constructionCommissionMode;
    private float constructionCommissionProportion;
    private float costPrice;
    private int id;
    /**
     * isShare is an int, not a boolean, so callers compare it against numbers. It is 0 until it is
     * set.
     */
    private int isShare;
    private String projectName;
    private float projectPrice;
    /**
     * Both type fields are Strings and are set independently, so nothing in this class keeps the
     * name and the type in step.
     */
    private String projectTypeName;
    private String projectType;
    private int saleCommissionMode;
    private float saleCommissionProportion;
    /**
     * storeIds holds boxed Integers and is null, not empty, until set. getStoreIds returns the
     * same list object that was passed to setStoreIds, so changes to that list show through this
     * bean.
     */
    private List<Integer> storeIds;
    private float workHours;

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

    public float getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(float costPrice) {
        this.costPrice = costPrice;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public float getProjectPrice() {
        return projectPrice;
    }

    public void setProjectPrice(float projectPrice) {
        this.projectPrice = projectPrice;
    }

    public String getProjectTypeName() {
        return projectTypeName;
    }

    public void setProjectTypeName(String projectTypeName) {
        this.projectTypeName = projectTypeName;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public int getSaleCommissionMode() {
        return saleCommissionMode;
    }

    public void setSaleCommissionMode(int saleCommissionMode) {
        this.saleCommissionMode = saleCommissionMode;
    }

    public float getSaleCommissionProportion() {
        return saleCommissionProportion;
    }

    public void setSaleCommissionProportion(float saleCommissionProportion) {
        this.saleCommissionProportion = saleCommissionProportion;
    }

    public List<Integer> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Integer> storeIds) {
        this.storeIds = storeIds;
    }

    public float getWorkHours() {
        return workHours;
    }

    public void setWorkHours(float workHours) {
        this.workHours = workHours;
    }
}
