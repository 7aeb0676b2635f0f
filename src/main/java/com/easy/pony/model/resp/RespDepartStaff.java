/*
 * Describes one staff member (name, id, post, telephone, picture and department name) plus a flag
 * on showing the department name, as a Serializable bean. It can be built empty or from an id and
 * name, then filled through setters in any order.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespDepartStaff implements Serializable {
    private String departName;
    private String headPortrait;
    private int id;
    private String name;
    private String postName;
    private String telephone;
    /**
     * Reads false unless setShowDepartName(true) is called, and neither constructor changes it.
     */
    private boolean showDepartName;

    public RespDepartStaff() {
    }

    /**
     * Sets only id and name; every String field stays null and showDepartName stays false until
     * the setters are used.
     */
    public RespDepartStaff(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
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

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public boolean isShowDepartName() {
        return showDepartName;
    }

    public void setShowDepartName(boolean showDepartName) {
        this.showDepartName = showDepartName;
    }
}
