/*
 * Adds a nullable Integer id to every field it inherits from ReqNewProvider, for an update of a
 * provider.
 */
package com.easy.pony.model.req;

import java.io.Serializable;

public class ReqUpdateProvider extends ReqNewProvider implements Serializable {
    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
