/*
 * Pairs a store's id, a boxed Integer that is null until set, with its name, as a serializable
 * bean.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespStoreInfo implements Serializable {
    private Integer id;
    private String storeName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
