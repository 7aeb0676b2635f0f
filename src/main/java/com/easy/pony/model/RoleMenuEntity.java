/*
 * A menu reference inside a role, carrying only the menu's int id.
 */
package com.easy.pony.model;

import java.io.Serializable;

public class RoleMenuEntity implements Serializable {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
