/*
 * A role's details as a list of menu entries, each known only by id; the list is null until set.
 */
package com.easy.pony.model;

import java.io.Serializable;
import java.util.List;

public class RoleInfoEntity implements Serializable {
    private List<RoleMenuEntity> menuList;

    public List<RoleMenuEntity> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<RoleMenuEntity> menuList) {
        this.menuList = menuList;
    }
}
