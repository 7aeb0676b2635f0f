/*
 * Names a commodity by id and name and supplies its key for LevelOneEntity.
 */
package com.easy.pony.model.resp;

import com.easy.pony.model.LevelOneEntity;

import java.io.Serializable;

public class RespCommodity extends LevelOneEntity implements Serializable {
    private int id;
    private String name;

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

    @Override
    public String getKey() {
        // The key is the decimal text of id, so id 42 gives "42" and an unset id gives "0".
        return String.valueOf(id);
    }
}
