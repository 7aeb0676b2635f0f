/*
 * One node of a menu tree: each entry holds its children in childList, so a whole menu nests as
 * entries within entries. parentId is an Integer, so it can be null, while the other numbers
 * default to 0.
 */
package com.easy.pony.model;

import java.io.Serializable;
import java.util.List;

public class MenuEntity implements Serializable {
    /**
     * Not initialised here, so a leaf may have null rather than an empty list; any walk over the
     * tree must allow both.
     */
    private List<MenuEntity> childList;
    private int id;
    private String menuName;
    private int menuType;
    /**
     * Only stored; nothing in this class sorts by it.
     */
    private int orderNum;
    /**
     * Boxed, so a missing parent stays null instead of reading as 0.
     */
    private Integer parentId;
    private String perms;
    private String routeKey;

    public List<MenuEntity> getChildList() {
        return childList;
    }

    public void setChildList(List<MenuEntity> childList) {
        this.childList = childList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getMenuType() {
        return menuType;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public String getPerms() {
        return perms;
    }

    public void setPerms(String perms) {
        this.perms = perms;
    }

    public String getRouteKey() {
        return routeKey;
    }

    public void setRouteKey(String routeKey) {
        this.routeKey = routeKey;
    }
}
