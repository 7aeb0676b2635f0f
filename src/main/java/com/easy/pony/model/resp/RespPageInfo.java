/*
 * Generic page wrapper pairing a total count with a list of items of type T.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RespPageInfo<T> implements Serializable {
    private int total;
    /**
     * Starts as an empty ArrayList, so getList is non-null until setList(null) is called. total is
     * set on its own and is not tied to list.size().
     */
    private List<T> list = new ArrayList<>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
