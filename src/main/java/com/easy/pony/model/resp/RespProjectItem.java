/*
 * Carries a project's id, name and price, and fits into LevelTwoEntity by building getKey and
 * getName from those fields.
 */
package com.easy.pony.model.resp;

import com.easy.pony.model.LevelTwoEntity;

import java.io.Serializable;

public class RespProjectItem extends LevelTwoEntity implements Serializable {
    private int id;
    private String projectName;
    private float projectPrice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    /**
     * getKey turns the int id into its decimal text, so id 42 gives "42", and an unset id gives
     * "0".
     */
    @Override
    public String getKey() {
        return String.valueOf(id);
    }

    /**
     * getName returns projectName as it is, so it stays null until setProjectName is called.
     */
    @Override
    public String getName() {
        return projectName;
    }
}
