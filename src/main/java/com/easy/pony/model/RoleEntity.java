/*
 * A role as an int id and a display name, with plain accessors and no other logic.
 */
package com.easy.pony.model;

import java.io.Serializable;

public class RoleEntity implements Serializable {
    private int id;
    private String roleName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
